/*
 * Single-field entry screen. initData reads a SheetConfig from the "sheet_config" extra and uses
 * it to set the title, the prefilled text, the hint, optional emoji blocking and a length watcher.
 * Saving, from the toolbar action or the keyboard's Done key, returns the text and the config's
 * view id as a RESULT_OK result. Back closes the screen without a result, and the clear icon
 * empties the field.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.edit.builder.SheetConfig;
import com.belnelix.xiaoqingshu.view.textwatcher.SingleLineTextWatcher;

public class SheetActivity extends BaseActivity {

    public static final int REQUEST_CODE = 1000;


    EditText mEtContent;
    TextView mTvHint;

    private SheetConfig mSheetConfig;

    @Override
    protected void initView() {
        bottomStyle();
        setMoreText(getString(R.string.save));
        setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    done();
                }


                // Returning false leaves the editor's own Done handling in place after done() has
                // run.
                return false;
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        // The launching intent must carry a SheetConfig under "sheet_config", because it is
        // dereferenced on the next line.
        mSheetConfig = (SheetConfig) intent.getSerializableExtra("sheet_config");

        setTitle(mSheetConfig.getTitle());

        configEditText();
    }

    private void configEditText() {
        mEtContent.setText(mSheetConfig.getDefaultContent());
        // Puts the caret after the prefilled text.
        mEtContent.setSelection(mEtContent.getText().length());
        mTvHint.setText(mSheetConfig.getHint());

        if(!mSheetConfig.isEmoji()){
            // setFilters replaces the filter array, so only this filter applies when emoji are
            // disallowed.
            mEtContent.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        }

        // Added after setText, so the prefilled content does not pass through the watcher; the
        // limit comes from getMaxWord.
        mEtContent.addTextChangedListener(new SingleLineTextWatcher(mEtContent, mSheetConfig.getMaxWord()));
    }

    private void done() {
        String content = mEtContent.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("view_id", mSheetConfig.getViewId());
        // The caller gets the text under "content" and the view id from the config under
        // "view_id", which tells it which field the text belongs to.
        setResult(RESULT_OK, intent);

        onBackPressed();
    }

    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // If any char in the inserted range is a surrogate (half of a pair for a code point
            // outside the basic plane, as most emoji are), the whole insertion is replaced by "".
            // For example, pasting "ab😀" inserts nothing. Returning null keeps the input
            // unchanged.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    }

    @Override
    public void onViewClicked() {
        // Wired to the clear icon through the view binding.
        mEtContent.setText("");
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so leaving by Back gives the caller RESULT_CANCELED.
        finish();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_fill_sheet;
    }
}
