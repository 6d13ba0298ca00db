/*
 * Activity that only inflates activity_clip_image; its view, data and load hooks are empty, so
 * nothing is bound or requested.
 */
package com.obbevo.framework.view.base;

import com.obbevo.baseview.activity.BaseActivity;
import com.obbevo.framework.R;

public class ClipImageActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }
}
