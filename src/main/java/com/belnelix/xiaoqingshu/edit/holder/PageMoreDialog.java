/*
 * Shows a bottom sheet of page actions inflated from dialog_page_more and turns taps on it into
 * calls on an optional PageMoreSheetClickListener. ButterKnife binds the layout in the
 * constructor, and PageMoreDialog_ViewBinding routes every bound tap to onViewClicked.
 */
package com.belnelix.xiaoqingshu.edit.holder;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.edit.callback.PageMoreSheetClickListener;

/**
 * 创建作品时间
 * 删除印刷页
 */

public class PageMoreDialog extends BottomSheetDialog {

    /**
     * Stays null until setSheetClickListener runs, and each callback checks it first, so taps
     * before then only close the sheet.
     */
    private PageMoreSheetClickListener mSheetClickListener ;

    public void setSheetClickListener(PageMoreSheetClickListener mSheetClickListener) {
        this.mSheetClickListener = mSheetClickListener;
    }

    public PageMoreDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_page_more, null) ;
        setContentView(view);
        ButterKnife.bind(this,view) ;
    }

    /**
     * Dismisses before dispatching, so the sheet closes on every bound tap; tv_cancle has no case
     * here and so only closes it.
     */
    public void onViewClicked(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.tv_share:
                if (mSheetClickListener!=null){
                    mSheetClickListener.onShareClick();
                }
                break;
            case R.id.tv_delete:
                if (mSheetClickListener!=null){
                    mSheetClickListener.onDeleteClick();
                }
                break;
            case R.id.tv_null_time:
                if (mSheetClickListener!=null){
                    mSheetClickListener.setNullTime();
                }
                break;
        }
    }
}
