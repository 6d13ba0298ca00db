/*
 * Adds a callback to the single-line filtering, fired after the parent has cleaned the text. It
 * uses the one-argument parent constructor, so no length limit applies.
 */
package com.belnelix.xiaoqingshu.view.textwatcher;

import android.text.Editable;
import android.widget.EditText;

public class StoryInputTextWatcher extends SingleLineTextWatcher {

    private StoryInfoInputCallback mCallback;

    public StoryInputTextWatcher(EditText editText, StoryInfoInputCallback callback){
        super(editText);
        mCallback = callback;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        if(mCallback != null){
            mCallback.onInput();
        }
    }

    public interface StoryInfoInputCallback{
        void onInput();
    }
}
