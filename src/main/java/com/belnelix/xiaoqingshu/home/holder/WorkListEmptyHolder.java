/*
 * Empty-state view for the work list, inflated from its layout; tapping the create area opens the
 * cover-selection screen.
 */
package com.belnelix.xiaoqingshu.home.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseHolder;
import com.belnelix.xiaoqingshu.edit.activity.SelectCoverActivity;

public class WorkListEmptyHolder extends BaseHolder {
    @OnClick({R.id.ll_create})
    public void onViewClicked() {
        // The context is cast to Activity, so this holder must be built with an Activity context,
        // or the cast throws.
        SelectCoverActivity.open((Activity) context);
    }

    @Override
    protected View initView() {
        return View.inflate(context, R.layout.view_main_list_empty, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void refreshView() {
    }

    public WorkListEmptyHolder(Context context) {
        super(context);
    }
}
