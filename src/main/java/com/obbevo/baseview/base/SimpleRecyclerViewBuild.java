/*
 * Variant that takes the adapter in its constructor: the base constructor runs while getAdapter()
 * returns null, so nothing is attached then, and setAdapter installs the given adapter afterwards.
 * No error view is provided.
 */
package com.obbevo.baseview.base;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obbevo.baseview.recyclerview.RefreshRecyclerview;

/**
 * 如果你打算设置带刷新框和的RecyclerView
 */
public abstract class SimpleRecyclerViewBuild<T> extends BaseRecyclerViewBuild<T> {
    protected SimpleRecyclerViewBuild(RefreshRecyclerview recyclerview, BaseQuickAdapter<T, BaseViewHolder> adapter) {
        super(recyclerview);
        setAdapter(adapter);
    }

    protected BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return null;
    }

    protected View getErrorView() {
        return null;
    }
}
