package com.obbevo.baseview.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the subclass layout, then runs initView, initData and loadData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its views cannot be found there.
        setContentView(getLayoutId());
        initView();
        initData();
        // loadData runs last, after initView and initData have set up what it needs.
        loadData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void loadData();
}
