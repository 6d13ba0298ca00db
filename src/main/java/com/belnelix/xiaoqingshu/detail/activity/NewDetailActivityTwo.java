/*
 * Shows a paged list of works in a recycler view, with each row showing a work's title. The base
 * activity drives the presenter built here. loadNewData resets the cursor to zero and requests the
 * first page, while loadMoreData requests from the cursor saved by the previous response. Each
 * response stores its cursor before passing on its items, so both load paths share the cursor
 * field.
 */
package com.belnelix.xiaoqingshu.detail.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkList;
import com.belnelix.xiaoqingshu.home.model.WorkRepository;
import com.obbevo.framework.view.base.BaseRecyclerViewActivity;
import com.obbevo.framework.view.base.BaseRecyclerViewPresenter;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

public class NewDetailActivityTwo extends BaseRecyclerViewActivity {
    /**
     * Position to request next: 0 asks for the first page, and each loaded page replaces it with
     * the cursor it returns.
     */
    private int cursor = 0;

    private WorkRepository workRepository = new WorkRepository();

    @Override
    protected void initItem(BaseViewHolder baseViewHolder, Object o) {
        // The cast relies on the items being the WorkInfo objects the presenter loads.
        bindItemTitle(baseViewHolder, (WorkInfo) o);
    }

    @Override
    protected BaseRecyclerViewPresenter<WorkInfo> getPresenter() {
        return new BaseRecyclerViewPresenter<WorkInfo>(this) {
            @Override
            public void loadNewData() {
                cursor = 0;
                requestWorks().subscribe(subscribeData());
            }

            @Override
            public void loadMoreData() {
                requestWorks().subscribe(subscribeData());
            }

            // Loads the page at the current cursor and remembers the next cursor
            private Observable<List<WorkInfo>> requestWorks() {
                return workRepository.getWorks(cursor)
                        .map(new Function<WorkList, List<WorkInfo>>() {
                            @Override
                            public List<WorkInfo> apply(WorkList workList) throws Exception {
                                // The cursor changes only when a page arrives. A failed request
                                // skips this map and leaves the cursor unchanged, so the next
                                // loadMoreData asks for the same page again.
                                cursor = workList.getCursor();
                                return workList.getItems();
                            }
                        });
            }
        };
    }

    protected void bindItemTitle(BaseViewHolder baseViewHolder, WorkInfo info) {
        baseViewHolder.setText(R.id.tv_time, info.getTitle());
    }

    @Override
    protected View getNullView() {
        // The empty state and the error state each get a new CustomImageView with no further
        // setup.
        return new CustomImageView(this);
    }

    @Override
    protected View getErrorView() {
        return new CustomImageView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_detail;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rrv_pages;
    }

    @Override
    protected int getRecyclerViewItemId() {
        return R.layout.item_chuyemassage_unknown;
    }
}
