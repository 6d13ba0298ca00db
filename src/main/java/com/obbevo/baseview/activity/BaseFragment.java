/*
 * Base fragment that inflates the layout id from bindLayout() without attaching it to the
 * container, then calls initView with the inflated root and initData with the fragment arguments,
 * in that order, and returns the root; initData can receive null when no arguments were set.
 */
package com.obbevo.baseview.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{
    protected View mRoot;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(bindLayout(), container, false);
        initView(mRoot);
        initData(getArguments());
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected abstract int bindLayout();


    /**
     * 初始化View
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle arg);

    /**
     * Defaults to no title; subclasses override to supply one.
     */
    public String getTitle(){
        return null;
    }
}
