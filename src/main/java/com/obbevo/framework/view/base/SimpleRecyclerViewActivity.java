/*
 * Activity that is its own view and its own proxy: a subclass writes the no-argument loadNewData
 * and loadMoreData requests, and getPresenter wires them to SimpleRecyclerPresenter.
 */
package com.obbevo.framework.view.base;

import java.util.List;

public abstract class SimpleRecyclerViewActivity<T> extends BaseRecyclerViewActivity<T> implements BaseRecyclerViewProxy<List<T>> {

    @Override
    protected BaseRecyclerViewPresenter<T> getPresenter() {
        return new SimpleRecyclerPresenter<>(this, this);
    }
}
