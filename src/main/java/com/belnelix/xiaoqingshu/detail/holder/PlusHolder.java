/*
 * Holder for the "add page" item at the end of the timeline. A tap starts adding a page and a long
 * press starts adding a text page; both actions go to the presenter. A red dot is shown while a
 * stored flag is true and the work has an id above 0. The first tap hides the dot and stores
 * false.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.detail.contract.DetailContract;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.view.TimeLineView;

/**
 * 添加页
 */
public class PlusHolder extends BaseDetailItemHolder {

    TimeLineView mTlvDate;

    ImageView mIvAdd;

    View mReadPoint;

    public PlusHolder(Context context, DetailContract.Presenter presenter) {
        super(context, R.layout.holder_page_plus, presenter);
        // Checked once at construction, so the dot reflects the flag as it is when the holder is
        // created.
        checkRedPoint();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The timeline's bottom line is hidden for this item.
        mTlvDate.hideBottomLine();
        mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a visible dot is hidden and its flag cleared; later taps skip this and just
                // start adding a page.
                if (mReadPoint.getVisibility() == View.VISIBLE) {
                    UIUtils.setVisibility(mReadPoint, View.GONE);
                    SPClient.putBoolean("ADD_PAGE_RED_POINT", false);
                }
                mPresenter.startAddPage();
            }
        });
        // Returning true consumes the long press, so a normal click does not follow it.
        mIvAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.startAddTextPage();
                return true;
            }
        });
    }

    private void checkRedPoint() {
        // The flag defaults to true, so the dot shows until the first tap, and only for a work
        // with an id above 0.
        if (SPClient.getBoolean("ADD_PAGE_RED_POINT", true) && mPresenter.getWork().getId() > 0) {
            UIUtils.setVisibility(mReadPoint, View.VISIBLE);
        }
    }

    @Override
    public void refreshView() {

    }
}
