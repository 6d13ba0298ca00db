/*
 * Abstract base for the detail screen's list item holders, each bound to a Layout item; it keeps
 * the presenter that subclasses call when the user acts on an item.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.content.Context;

import com.belnelix.xiaoqingshu.base.BaseItemHolder;
import com.belnelix.xiaoqingshu.detail.contract.DetailContract;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;

/**
 * Holder基类
 */
public abstract class BaseDetailItemHolder extends BaseItemHolder<Layout> {

    /**
     * Presenter handed in at construction; subclasses call it for page actions and to read the
     * current work.
     */
    protected DetailContract.Presenter mPresenter;

    public BaseDetailItemHolder(Context context, int res, DetailContract.Presenter presenter) {
        super(context, res);
        this.mPresenter = presenter;
    }
}
