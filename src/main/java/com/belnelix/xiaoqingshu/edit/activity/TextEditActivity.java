/*
 * Editor for a single text block of a layout. open() starts it with a WorkInfo, a Layout and a
 * request code. initData takes the first Text in the layout's payload, prefills it and schedules a
 * DowloadFontTask that applies that block's font family to the EditText. A watcher enforces the
 * maximum grapheme length and line count and restarts the font task 3 s after each edit. On
 * finish, the request code picks the result: a new Page for ADD_TEXT_PAGE, a prologue saved
 * through TextEditPresenter for PROLOGUE_EDIT, or the plain text for TEXT_EDIT.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue;
import com.belnelix.xiaoqingshu.edit.contract.TextEditContract;
import com.belnelix.xiaoqingshu.edit.presenter.TextEditPresenter;
import com.belnelix.xiaoqingshu.edit.repository.DowloadFontTask;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.utils.StringUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;

public class TextEditActivity extends BaseActivity implements TextEditContract.View {


    EditText mEtText;
    private MaterialDialog mDialog;

    /**
     * These request codes also select the finish behaviour in editTextFinish.
     */
    public static final int ADD_TEXT_PAGE = 8;
    public static final int PROLOGUE_EDIT = 9;
    public static final int TEXT_EDIT = 10;

    private Handler mHandler;
    private DowloadFontTask mFontTask;
    /**
     * Static, so the value holds for the whole process; each instance prefers the code carried in
     * its own launch intent.
     */
    private static int mRequestCode;

    private TextEditContract.Presenter mPresenter;

    public static void open(Activity activity, WorkInfo works, Layout layout, int requestCode) {
        Intent intent = new Intent(activity, TextEditActivity.class);
        intent.putExtra("work_info", works);
        intent.putExtra("layout", layout);
        // Carried in the intent so editTextFinish picks its result from the code this instance
        // was opened with, even after the activity is restored.
        intent.putExtra("request_code", requestCode);
        // The static copy is only the fallback when the intent has no "request_code" extra.
        mRequestCode = requestCode;

        activity.startActivityForResult(intent, requestCode, BaseActivity.getTransitionBundle(activity));
    }


    @Override
    protected int bindLayout() {
        return R.layout.activity_add_text_page;
    }

    @Override
    protected void initView() {
        bottomStyle();
        setBack(getString(R.string.cancle));
        setMoreText(getString(R.string.finish));

        removeBackArrow();
    }

    @Override
    protected void initData(Intent intent) {
        mPresenter = new TextEditPresenter(this);

        Layout layout = (Layout) intent.getSerializableExtra("layout");
        WorkInfo workInfo = (WorkInfo) intent.getSerializableExtra("work_info");
        mPresenter.setData(workInfo);

        // Only the first Text of the payload is edited, and the payload must hold at least one, or
        // get(0) throws.
        final Text text = layout.getPayload().getText().get(0);

        mHandler = new Handler();
        // The listener reads the content and font family when the task runs, so each run sees the
        // latest text.
        mFontTask = new DowloadFontTask(new DowloadFontTask.TypefaceTaskListener() {
            @Override
            public void onTypefaceReady(Typeface typeface) {
                mEtText.setTypeface(typeface);
            }

            @Override
            public String getContent() {
                return mEtText.getText().toString();
            }

            @Override
            public String getFontFamily() {
                return text.getFont().getFamily();
            }
        });

        // The hint shows the maximum length that the watcher enforces.
        mEtText.setHint(String.format(getString(R.string.cant_over_text_count), text.getMaxLength()));
        mEtText.setText(text.getChapter());
        mEtText.setSelection(mEtText.getEditableText().length());
        // Posted rather than run directly, so the first font load happens after initData returns.
        mHandler.post(mFontTask);


        addTextListener(text);
    }

    @Override
    public void setPrologueResult(Prologue prologue) {
        Intent intent = new Intent();
        intent.putExtra("prologue", prologue);
        // Reached for PROLOGUE_EDIT; it passes the prologue back and closes the screen.
        setResult(RESULT_OK, intent);

        onBackPressed();
    }

    @Override
    public void showMessageDialog(String msg) {
        DialogFactory
                .createBuilder(this)
                .cancelable(true)
                .content(msg)
                .positiveText("确定")
                .show();
    }

    @Override
    public void showProgressDialog() {
        mDialog = DialogFactory
                .createSaveBuilder(this)
                .progress(true,0)
                .show();
    }

    @Override
    public void dismissProgressDialog() {
        // mDialog is set only by showProgressDialog, which must have run first.
        mDialog.dismiss();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                editTextFinish(mEtText.getText().toString());
                break;
            case R.id.rl_container:
                // Tapping the container anywhere focuses the field, opens the keyboard and moves
                // the caret to the end.
                mEtText.requestFocus();
                UIUtils.showKeyboard(mEtText);
                mEtText.setSelection(mEtText.getText().length());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void editTextFinish(String text) {
        UIUtils.hideKeyboard(mEtText);

        // The code in this instance's own intent wins over the static value.
        switch (getIntent().getIntExtra("request_code", mRequestCode)) {
            case ADD_TEXT_PAGE:
                // Empty text in add mode closes without a result, so no blank page is created.
                if (!TextUtils.isEmpty(text)) {
                    setAddTextPageResult(text);
                } else {
                    finish();
                }
                break;
            case PROLOGUE_EDIT:
                // This branch does not finish the activity; it closes only when setPrologueResult
                // is called.
                mPresenter.savePrologue(text);
                break;
            case TEXT_EDIT:
                setTextEditResult(text);
                break;
        }
    }

    public void setAddTextPageResult(String text) {
        // The layout is read again from the launching intent to stamp its id on the new page.
        Layout layout = (Layout) getIntent().getSerializableExtra("layout");
        Page page = new Page();
        page.setText(text);
        page.setLayoutId(layout.getId());

        Intent intent = new Intent();
        intent.putExtra("page", page);
        setResult(RESULT_OK, intent);

        onBackPressed();
    }

    public void setTextEditResult(String text) {
        Intent intent = new Intent();
        intent.putExtra("text", text);
        setResult(RESULT_OK, intent);

        onBackPressed();
    }

    private void addTextListener(final Text text) {
        final int textMaxLength = text.getMaxLength();
        final int textMaxLines = text.getMaxLineCount();

        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the pending font run so the task fires only after typing pauses; it is
                // posted again at the end.
                mHandler.removeCallbacks(mFontTask);
                String text = s.toString();
                // Length is counted in graphemes, so a multi-char emoji counts as one. Text over
                // the limit is cut to textMaxLength graphemes by StringUtils.getSubString.
                if (StringUtils.getGraphemeLength(text) > textMaxLength) {
                    UIUtils.showToast(getString(R.string.out_of_text_length));
                    // setText calls this watcher again, and the second pass sees the shortened
                    // text.
                    mEtText.setText(StringUtils.getSubString(text, textMaxLength));
                    mEtText.setSelection(mEtText.getText().length());
                } else if (mEtText.getLineCount() > textMaxLines) {
                    UIUtils.showToast(getString(R.string.out_of_text_lines));

                    int selection = mEtText.getSelectionStart();
                    String selectedText;
                    // With a collapsed caret inside the text, this deletes the char just before
                    // the caret. For example, "abc|d" with the caret at 3 becomes "ab" + "d" =
                    // "abd". Otherwise the last char is dropped. Only one char goes per pass.
                    if (selection == mEtText.getSelectionEnd() && selection < text.length() && selection >= 1) {
                        selectedText = text.substring(0, selection - 1) + text.substring(selection);
                    } else {
                        selectedText = text.substring(0, s.length() - 1);
                    }

                    mEtText.setText(selectedText);
                    mEtText.setSelection(mEtText.getText().length());
                }
                // The font task is queued 3000 ms after the latest edit.
                mHandler.postDelayed(mFontTask, 3000);
            }
        });
    }
}
