/*
 * Same wiring for two-type proxies: the subclass supplies the requests and getFunction, and
 * SimpleRecyclerPresenter2 runs them.
 */
package com.obbevo.framework.view.base;

public abstract class SimpleRecyclerViewActivity2<T, S> extends BaseRecyclerViewActivity<T> implements BaseRecyclerViewProxy2<T, S> {

    @Override
    protected BaseRecyclerViewPresenter<T> getPresenter() {
        return new SimpleRecyclerPresenter2<>(this, this);
    }
}
