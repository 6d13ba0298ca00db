/*
 * Sets up the base recycler-view fragment for Layout items. It supplies the fragment layout, the
 * id of the RecyclerView, an item layout id of 0 and a binder for each item. It also supplies a
 * presenter, built as an anonymous subclass, whose two load methods do nothing.
 */
package com.belnelix.xiaoqingshu.home.fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.obbevo.framework.view.base.BaseRecyclerViewFragment;
import com.obbevo.framework.view.base.BaseRecyclerViewPresenter;

public class WorkFragment extends BaseRecyclerViewFragment<Layout> {
    @Override
    protected int bindLayout() {
        return R.layout.fragment_work;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rv_main;
    }

    @Override
    protected int getRecyclerViewItemId() {
        return 0;
    }

    @Override
    protected void initItem(BaseViewHolder helper, Layout item) {

    }


    @Override
    protected BaseRecyclerViewPresenter<Layout> getPresenter() {
        // A new presenter, bound to this fragment, is created on each call.
        return new BaseRecyclerViewPresenter<Layout>(this) {
            @Override
            public void loadNewData() {

            }

            @Override
            public void loadMoreData() {

            }
        };
    }
}
