/*
 * Activity that supplies its layout resource through bindLayout, while leaving the inherited
 * view-setup and intent-data overrides empty.
 */
package com.belnelix.xiaoqingshu.newedit.activity;

import android.content.Intent;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;

public final class NewTextEditActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected int bindLayout() {
        // Returns the resource ID of the layout this activity declares for its screen.
        return R.layout.activity_new_text_edit;
    }
}
