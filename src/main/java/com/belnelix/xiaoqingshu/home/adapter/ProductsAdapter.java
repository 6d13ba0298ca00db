/*
 * Binds product entries into list rows that show a title, a price, a summary and a poster sized to
 * the screen, and passes a tapped product to the presenter.
 */
package com.belnelix.xiaoqingshu.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.contract.ShuContract;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;

public class ProductsAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener {

    private ShuContract.Presenter mPresenter;

    public ProductsAdapter(ShuContract.Presenter presenter) {
        super(R.layout.holder_product_item);
        mPresenter = presenter;
        // The adapter is its own click listener, so taps reach onItemClick below.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_price, item.getFormatedPrice());
        helper.setText(R.id.tv_description, item.getSummary());
        ImageView ivPoster = helper.getView(R.id.iv_thumbnail);

        // The poster spans the screen less two side margins at a 3:2 ratio, for example 1080 - 2 *
        // 30 = 1020 px wide by 680 px high; the cast requires the poster to sit in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivPoster.getLayoutParams();
        params.width = UIUtils.getScreenWidth() - ResourceUtils.getDimen(R.dimen.shu_product_item_left) * 2;
        params.height = (int) (params.width / 1.5f);
        ivPoster.requestLayout();

        ImageLoader.loadItemImage(mContext, item.getPoster(), ivPoster);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final ProductInfo item = (ProductInfo) adapter.getItem(position);
        // A null item is skipped, so the presenter only ever receives a real product.
        if (item != null) {
            mPresenter.onSelectProduct(item);
        }
    }

}
