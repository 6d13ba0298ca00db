/*
 * Keeps an EditText on one line and, when a positive max is given, at most max chars long.
 * afterTextChanged strips newlines first, then cuts overlong text, moves the cursor to the end,
 * and shows a toast with the limit.
 */
package com.belnelix.xiaoqingshu.view.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;

public class SingleLineTextWatcher implements TextWatcher {

    private EditText mEditText;
    /**
     * Left at 0 by the one-argument constructor, which turns the length check off.
     */
    private int max;

    public SingleLineTextWatcher(EditText editText){
        mEditText = editText;
    }

    public SingleLineTextWatcher(EditText editText, int max){
        mEditText = editText;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        String s = editable.toString();
        if (s.contains("\n")) {
            s = s.replace("\n", "");
            // If this watcher is attached to mEditText, setText re-enters afterTextChanged with
            // the cleaned text, and that pass finds no newline.
            mEditText.setText(s);
            mEditText.setSelection(mEditText.getText().length());
        }

        // The length check runs on the newline-stripped s, so removed newlines do not count toward
        // max.
        if(max > 0 && s.length() > max){
            mEditText.setText(s.substring(0, max));
            mEditText.setSelection(mEditText.getText().length());
            UIUtils.showToast(String.format(ResourceUtils.getString(R.string.max_input), max));
        }
    }
}
