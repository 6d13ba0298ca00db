/*
 * Presents a bottom sheet of actions for a work (print, share, edit cover, delete, history,
 * cancel) and turns each tap into a call on a WorkMoreSheetClickListener. The constructor inflates
 * and binds the layout, and the binding then routes every row's click to onViewClicked, which
 * closes the sheet before forwarding. show and showInDelect differ only in whether the print,
 * edit-cover and share rows are visible. Both reveal the history row only when
 * NewMainActivity.isOpenDebug is set.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.detail.callback.WorkMoreSheetClickListener;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;

public class WorkMoreDialog extends BottomSheetDialog {

   TextView mTvPrint;

    /**
     * Optional: each dispatch checks it for null, so a tap with no listener set only closes the
     * sheet.
     */
    private WorkMoreSheetClickListener mSheetClickListener;

    public WorkMoreDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_work_more, null);
        setContentView(view);
        // Binding attaches the click listeners and fills mTvPrint; every bound row must exist in
        // dialog_work_more or binding throws.
        ButterKnife.bind(this, view);
    }

    public void setSheetClickListener(WorkMoreSheetClickListener listener) {
        mSheetClickListener = listener;
    }

    public void onViewClicked(View view) {
        // The sheet closes on every tap, including cancel and unknown ids, before any callback
        // runs.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_print:
                if (mSheetClickListener != null) {
                    mSheetClickListener.onPrintClick();
                }
                break;
            case R.id.tv_share:
                if (mSheetClickListener != null) {
                    mSheetClickListener.onShareClick();
                }
                break;
            case R.id.tv_edit_cover:
                if (mSheetClickListener != null) {
                    mSheetClickListener.onEditClick();
                }
                break;
            case R.id.tv_delete:
                if (mSheetClickListener != null) {
                    mSheetClickListener.onDeleteClick();
                }
                break;
            case R.id.tv_history:
                if (mSheetClickListener != null) {
                    mSheetClickListener.showHistory();
                }
            case R.id.tv_cancle:
                break;
            default:
        }
    }

    @Override
    public void show() {
        // Visibility is restored here because showInDelect may have hidden these rows on the same
        // instance.
        findViewById(R.id.tv_print).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_edit_cover).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
        if(NewMainActivity.isOpenDebug){
            findViewById(R.id.tv_history).setVisibility(View.VISIBLE);
        }
        super.show();
    }

    /**
     * Variant for the deleted state: print, edit cover and share are hidden, leaving delete,
     * cancel and, under debug, history.
     */
    public void showInDelect() {
        findViewById(R.id.tv_print).setVisibility(View.GONE);
        findViewById(R.id.tv_edit_cover).setVisibility(View.GONE);
        findViewById(R.id.tv_share).setVisibility(View.GONE);
        if(NewMainActivity.isOpenDebug){
            findViewById(R.id.tv_history).setVisibility(View.VISIBLE);
        }
        super.show();
    }
}
