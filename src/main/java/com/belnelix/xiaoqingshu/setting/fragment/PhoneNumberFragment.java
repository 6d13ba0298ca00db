/*
 * Collects a phone number for the validation flow and formats it while the user types, as in "138
 * 1234 5678". The next arrow is enabled only at the full 13-character form. The watcher's
 * onTextChanged rebuilds the text with spaces, and afterTextChanged caps the length and toggles
 * the arrow. On next, the text goes to the host through setPhoneNumber() before next(), an order
 * the code step depends on. The title comes from the "from" argument set by the host activity.
 */
package com.belnelix.xiaoqingshu.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseFragment;
import com.belnelix.xiaoqingshu.setting.activity.ValidateActivity;
import com.belnelix.xiaoqingshu.setting.callback.OnValidateInteractionListener;
import com.belnelix.xiaoqingshu.utils.StringUtils;

public class PhoneNumberFragment extends BaseFragment {
    ImageView mIvNext;
    EditText mEtPhoneNumber;
    /**
     * Host activity when it implements the listener, else null; cleared on detach.
     */
    private OnValidateInteractionListener mListener;
    TextView mTvTitle;

    public PhoneNumberFragment() {
    }

    public static PhoneNumberFragment newInstance() {
        return new PhoneNumberFragment();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_phone_number;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnValidateInteractionListener) {
            mListener = (OnValidateInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected void initView() {
        // Stays disabled until afterTextChanged sees exactly 13 characters.
        mIvNext.setEnabled(false);
        mEtPhoneNumber.addTextChangedListener(new PhoneNumberFormateTextWatcher());
    }

    @Override
    protected void initData(Bundle bundle) {
        // Any value other than CHANGE_PHONE_NUMBER, including a missing extra, shows the input
        // title.
        int from = bundle.getInt("from", ValidateActivity.BIND_PHONE_NUMBER);
        if (from != ValidateActivity.CHANGE_PHONE_NUMBER) {
            mTvTitle.setText(getString(R.string.input_phone_number));
        } else {
            mTvTitle.setText(getString(R.string.change_phone_number));
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Closing here ends the whole flow, unlike the code step's close, which returns to
                // this step.
                getActivity().finish();
                break;
            case R.id.iv_next:
                // The number is stored first because next() shows the code step, which reads it at
                // once; the activity strips the spaces.
                mListener.setPhoneNumber(mEtPhoneNumber.getText().toString());
                mListener.next();
                break;
        }
    }

    /**
     * Keeps the text in 3-4-4 groups and moves the cursor past any space it inserts.
     */
    class PhoneNumberFormateTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty text needs no formatting.
            if (charSequence == null || charSequence.length() == 0)
                return;

            // Rebuilds the text: spaces in the input are kept only at indexes 3 and 8. When the
            // rebuilt text reaches length 4 or 9 without a trailing space, a space goes in before
            // the last character. For example, typing the fourth digit of "1381" gives "138 1".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < charSequence.length(); i++) {
                // spaces are dropped except at the separator positions
                if (i != 3 && i != 8 && charSequence.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(charSequence.charAt(i));
                }
                if (sb.length() == 4 || sb.length() == 9) {
                    if(sb.charAt(sb.length() - 1) != ' '){
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // Only a differing result is written back. setText re-enters this watcher, and this
            // equality check is what ends that recursion.
            if (!sb.toString().equals(charSequence.toString())) {
                // The cursor goes one past the edit start, plus one more when typing lands on a
                // space, or minus one when deleting. For example, for "1381" with start 3 and
                // before 0, sb is "138 1" and sb[3] is a space, so index is 3+1+1 = 5, after the
                // "1".
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                mEtPhoneNumber.setText(sb.toString());
                // Clamped because the rebuilt text can be shorter than the computed index.
                mEtPhoneNumber.setSelection(Math.min(index, sb.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text longer than 13, as measured by StringUtils.getGraphemeLength, is cut to 13 and
            // the cursor is put at the end; that setText re-enters the watcher.
            int length = StringUtils.getGraphemeLength(editable.toString());
            if(length > 13){
                mEtPhoneNumber.setText(StringUtils.getSubString(editable.toString(), 13));
                mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().length());
            }
            // The arrow checks the plain character count, so only the full "XXX XXXX XXXX" form
            // enables it.
            mIvNext.setEnabled(mEtPhoneNumber.getText().length() == 13);
        }
    }
}
