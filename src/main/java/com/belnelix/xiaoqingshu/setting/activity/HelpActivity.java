/*
 * Shows a static help screen that inflates its layout and sets its title from a string resource.
 * open starts it from any Context, and it reads no intent data.
 */
package com.belnelix.xiaoqingshu.setting.activity;

import android.content.Context;
import android.content.Intent;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;

public class HelpActivity extends BaseActivity {
    @Override
    protected int bindLayout() {
        return R.layout.activity_help;
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.customer_service_help));
    }

    @Override
    protected void initData(Intent intent) {

    }
}
