/*
 * Lets the user pick a print product for a work from a ViewPager that shows the current page in
 * the middle, with its neighbours peeking in on both sides. SelectProductPresenter loads the
 * products for the work id passed in and calls fillData. Each page change asks the presenter
 * whether to show the edit-cover tip and moves the highlight to the new page's info background.
 * The print button hands the current product to the presenter, and the view callbacks order and
 * reEditCover open either the booking web page or SelectCoverActivity with the work and product.
 * An Otto subscription, registered in initView and removed in onDestroy, reloads the list on
 * WorkRefreshEvent.
 */
package com.belnelix.xiaoqingshu.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.BaseOnPageChangeListener;
import com.belnelix.xiaoqingshu.edit.bean.event.WorkRefreshEvent;
import com.belnelix.xiaoqingshu.edit.contract.SelectProductContract;
import com.belnelix.xiaoqingshu.edit.holder.ProductPageHolder;
import com.belnelix.xiaoqingshu.edit.presenter.SelectProductPresenter;
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder;
import com.belnelix.xiaoqingshu.home.bean.ProductInfo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.splash.bean.PrintConfig;
import com.belnelix.xiaoqingshu.utils.BootInfoManager;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SelectProductActivity extends BaseActivity implements SelectProductContract.View {

    private SelectProductContract.Presenter mPresenter;

    ViewPager mViewPager;

    RelativeLayout mRlPrintBtn;

    TextView mTvPrint;

    TextView mTvEditTip;


    private ProductAdapter mProductAdapter;


    @Override
    protected int bindLayout() {
        return R.layout.activity_select_product;
    }

    public static void open(Context context, int workId) {
        Intent intent = new Intent(context, SelectProductActivity.class);
        intent.putExtra("work_id", workId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.select_product));
        initViewPager();
        mRlPrintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.printThis(mProductAdapter.getCurrentProduct());
            }
        });
        OttoBus.getInstance().register(this);
    }

    private void initViewPager() {

        float scale = 2.0f / 3.0f; // 中间一个页面显示的比例
        // 下面是设置viewpage的绘制宽度
        int width = (int) (UIUtils.getScreenWidth() * scale);
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.width = width;
        mViewPager.setLayoutParams(layoutParams);
        // A negative margin of one eighth of the leftover width pulls the neighbouring pages
        // inward: with 1080 and 720 it is -45 px.
        mViewPager.setPageMargin((int) (-(UIUtils.getScreenWidth() - width) / 8f));
        mViewPager.setOffscreenPageLimit(2);

        mProductAdapter = new ProductAdapter();
        mViewPager.setAdapter(mProductAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Touches anywhere on the wider page_container are passed on to the narrower pager, so
        // swipes over the peeking side pages also scroll it.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new BaseOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mPresenter.checkEditCoverTip(mProductAdapter.getCurrentProduct());
            // Keeps at most one highlighted info background: the previous one is reset, and the
            // reference moves only when a child exists at that index.
            if (currentSeleteView != null){
                currentSeleteView.setBackgroundResource(R.drawable.shape_selectproduct_bg_de);
            }

            // Looks up the child at the page position; fillData keeps every page attached so one
            // can be found, and when none is found nothing is highlighted.
            if (mViewPager.getChildAt(position) != null) {
                View view = mViewPager.getChildAt(position).findViewById(R.id.info_bg);
                view.setBackgroundResource(R.drawable.shape_selectproduct_bg_se);
                currentSeleteView = view;
            }
        }
    };


    private View currentSeleteView;

    @Override
    protected void initData(Intent intent) {
        // 0 when the extra is missing.
        int workId = intent.getIntExtra("work_id", 0);
        mPresenter = new SelectProductPresenter(this);
        mPresenter.setData(workId);
    }

    @Override
    public void fillData(List<ProductInfo> productList, int index) {
        // Keeps all pages alive, instead of the two set in initViewPager.
        mViewPager.setOffscreenPageLimit(productList.size());
        mProductAdapter.setData(productList);
        // setData has already run the selection logic for page 0, before this moves to the
        // presenter's index.
        mViewPager.setCurrentItem(index);

    }

    @Override
    public void showEditCoverTip(boolean can) {
        mTvEditTip.setVisibility(can ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reEditCover(Work work) {
        SelectCoverActivity.open(SelectProductActivity.this, work, mProductAdapter.getCurrentProduct());
    }

    @Override
    public void order(final Work work) {
        // Takes the booking page from the print config, falls back to the product page URI when
        // none is set, and appends the work id, the total pages and the current product id.
        BootInfoManager.INSTANCE.getPrintConfig()
                .subscribe(new Consumer<PrintConfig>() {
                    @Override
                    public void accept(PrintConfig printConfig) throws Exception {
                        if (printConfig.getBookingHtml() == null) {
                            // fallback
                            printConfig.setBookingHtml(PrintConfigHolder.getProductHtmlUri().toString());
                        }
                        Uri uri = Uri.parse(printConfig.getBookingHtml())
                                .buildUpon()
                                .appendQueryParameter("pay2", String.valueOf(work.getId()))
                                .appendQueryParameter("page", String.valueOf(work.getTotalPages()))
                                .appendQueryParameter("product", mProductAdapter.getCurrentProduct().getId())
                                .build();
                        WebViewActivity.open(SelectProductActivity.this, uri.toString());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        OttoBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onWorkRefresh(WorkRefreshEvent event) {
        Logger.d("SelectProductActivity $ onWorkRefresh: ");
        // Reloads the products for the work id carried by the event.
        mPresenter.setData(event.workId);
    }

    class ProductAdapter extends PagerAdapter {
        private List<ProductInfo> data;

        public void setData(List<ProductInfo> data) {
            this.data = data;
            notifyDataSetChanged();
            mViewPager.requestFocus();
            // Runs page 0's selection logic by hand, because replacing the data alone does not
            // call onPageSelected.
            mOnPageChangeListener.onPageSelected(0);
        }

        public String getPrice(int position) {
            // Returns an empty string when there is no data, otherwise the formatted price at that
            // position.
            return Format.isEmpty(data) ? "" : data.get(position).getFormatedPrice();
        }

        public ProductInfo getCurrentProduct() {
            // Uses the pager's current item as the index into the list.
            return data.get(mViewPager.getCurrentItem());
        }

        @Override
        public int getCount() {
            return Format.isEmpty(data) ? 0 : data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ProductPageHolder wired to the presenter; its root view is
            // both added to the container and returned as the page key, which isViewFromObject
            // matches by identity.
            ProductPageHolder holder = new ProductPageHolder(container.getContext(), mPresenter);
            holder.setData(data.get(position));
            View rootView = holder.getRootView();
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
