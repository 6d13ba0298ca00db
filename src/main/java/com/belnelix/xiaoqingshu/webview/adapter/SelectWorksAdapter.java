/*
 * Binds each WorkInfo into a row of the work picker, filling title, subtitle, page count and
 * thumbnail, and shows either a print button or a "pages still needed" label by comparing the
 * work's total pages with the presenter's minimum. Taps on the print button go back to the same
 * presenter through checkUploadQueue.
 */
package com.belnelix.xiaoqingshu.webview.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.webview.contract.SelectWorkContract;

public class SelectWorksAdapter extends BaseQuickAdapter<WorkInfo,BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private SelectWorkContract.Presenter mPresenter;

    public SelectWorksAdapter(SelectWorkContract.Presenter presenter){
        super(R.layout.holder_select_work_item);
        mPresenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkInfo item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_subtitle,item.getSubtitle());
        helper.setText(R.id.tv_page_count,item.getPageCount());
        // The shortfall is the minimum minus the total; for example, a minimum of 20 and 14 pages
        // formats 6. When the work already meets the minimum, this number is zero or negative, but
        // the label is hidden below.
        helper.setText(R.id.tv_need_page,String.format(ResourceUtils.getString(R.string.need_pages),
                mPresenter.getMinPage()-item.getTotalPages()));

        // A work with exactly the minimum number of pages counts as printable.
        boolean isPrint = item.getTotalPages()>=mPresenter.getMinPage();
        helper.setVisible(R.id.tv_print, isPrint);
        helper.setVisible(R.id.tv_need_page, !isPrint);

        ImageView imageView = helper.getView(R.id.iv_thumbnail);
        ImageLoader.loadImage(mContext,item.getThumbnail(),imageView,R.drawable.bg_work_item_default);
        // Only tv_print is registered as a clickable child, so onItemChildClick fires for that
        // view alone, and this adapter acts as its own listener.
        helper.addOnClickListener(R.id.tv_print);
        setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The null check skips positions that have no item.
        WorkInfo workInfo = (WorkInfo)adapter.getItem(position);
        if(workInfo!=null){
            mPresenter.checkUploadQueue(workInfo);
        }
    }
}
