/*
 * Empty-state view for the work picker. It inflates its layout, and a tap on the create area opens
 * the cover selection screen to start a new work.
 */
package com.belnelix.xiaoqingshu.webview.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseHolder;
import com.belnelix.xiaoqingshu.edit.activity.SelectCoverActivity;

public class SelectWorksEmptyHolder extends BaseHolder {


    public SelectWorksEmptyHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.holder_select_works_empty,null);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshView() {

    }

    @OnClick({R.id.ll_create})
    public void onViewClicked() {

        // The cast requires that the holder was built with an Activity context; any other Context
        // type throws ClassCastException here.
        SelectCoverActivity.open((Activity) context);
    }
}
