/*
 * Fetches banner entries over HTTP and feeds them to a paging BananerView, with a row of small dot
 * views in a LinearLayout acting as the page indicator. The constructor starts the first load.
 * Each load, from the constructor or from reLoad, rebuilds both the dots and the pages in
 * initData. When the pager reports a page change, selectIndicator widens and darkens that page's
 * dot and restores the dot chosen before it, which it keeps in mLastIndicator.
 */
package com.belnelix.xiaoqingshu.home.build;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.BannerBean;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.utils.UriResolveUtisl;
import com.obbevo.baseview.bananer.BananerView;
import com.obbevo.baseview.imageview.RoundCornerImageView;
import com.obbevo.library.utils.DisplayUtils;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.functions.Consumer;

import java.util.List;

public class QingBannerBuild {
    private BananerView<BannerBean.ContentsBean> mBananerView;
    private LinearLayout mIndicator;
    /**
     * Dot currently drawn as selected. It is assigned only after its background passed the
     * GradientDrawable check in selectIndicator, which is what lets unselect cast it directly.
     */
    private View mLastIndicator;
    private Context mContext;

    public QingBannerBuild(BananerView<BannerBean.ContentsBean> bananer, LinearLayout indicator) {
        mBananerView = bananer;
        mIndicator = indicator;
        mContext = mBananerView.getContext();
        // The auto-advance interval is set before any data arrives, and the request starts at
        // once, so a new instance begins loading as soon as it is built.
        mBananerView.setIntervalTime(6000);
        loadData();
    }

    public void loadData() {
        // The response body is parsed as JSON into HttpResult<BannerBean> and exposed as an
        // Observable. HttpResultFunction then unwraps it to the BannerBean before it reaches the
        // consumer.
        OkGoClient.<HttpResult<BannerBean>>getRequest("https://banner-api.example/commodity/v1/catalog/loveletter-banner")
                .converter(new JsonConvert<HttpResult<BannerBean>>() {
                })
                .adapt(new ObservableBody<HttpResult<BannerBean>>())
                .map(new HttpResultFunction<BannerBean>())
                .subscribe(new Consumer<BannerBean>() {
                    @Override
                    public void accept(BannerBean homeBanner) throws Exception {
                        List<BannerBean.ContentsBean> contents = homeBanner.getContents();
                        initData(contents);
                    }
                }, new Consumer<Throwable>() {
                    // A failed request is ignored, so the banner and dots keep whatever the last
                    // successful load built.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Rebuilds dots and pages for a new list. With an empty list no dots are added, and
     * selectIndicator(0) returns early because there is no child at index 0.
     */
    private void initData(final List<BannerBean.ContentsBean> list) {
        mIndicator.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View indicator = new View(mContext);
            indicator.setBackgroundResource(R.drawable.shape_banner_indicator);
            // Each dot starts 3dp square. Every dot after the first gets a 5dp left gap, so the
            // first sits flush with the container edge.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DisplayUtils.dip2px(mContext, 3), DisplayUtils.dip2px(mContext, 3));
            if (i != 0) {
                lp.leftMargin = DisplayUtils.dip2px(mContext, 5);
            }
            mIndicator.addView(indicator, lp);
        }
        // Posted so the height is set after the current pass: screen width minus 14dp, times
        // 222/750, plus 10dp. For example, with a 1080px screen and dip2px giving 42 for 14dp and
        // 30 for 10dp: 1038 / 750 * 222 ≈ 307.2, plus 30, cast to 337px.
        mBananerView.post(new Runnable() {
            @Override
            public void run() {
                mBananerView.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 14)) * 1f / 750 * 222 + DisplayUtils.dip2px(mContext, 10));
                mBananerView.postInvalidate();
            }
        });
        mBananerView.removeAllViews();
        mBananerView.setDatas(list, getView(list));
        // The dots must already exist here, so that dot 0 can be marked to match the pager's first
        // page.
        selectIndicator(0);
        mBananerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private BananerView.GetView getView(final List<BannerBean.ContentsBean> bannerBeans) {
        return new BananerView.GetView() {
            @Override
            public View getView(int p, View v) {
                // A layout is inflated only when no reusable view is passed in. Its image is sized
                // after a post: screen width minus 30dp wide, and 222/750 of that width high.
                if (v == null) {
                    v = LayoutInflater.from(mContext).inflate(R.layout.recommedbananer, null);
                    final View bannerImage = v.findViewById(R.id.banner_image);
                    bannerImage.post(new Runnable() {
                        @Override
                        public void run() {
                            float wide = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 15 * 2);
                            ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                            layoutParams.height = (int) (1f * wide / 750 * 222);
                            layoutParams.width = (int) wide;
                            bannerImage.setLayoutParams(layoutParams);
                            bannerImage.requestLayout();
                        }
                    });
                }

                final BannerBean.ContentsBean bannerBean = bannerBeans.get(p);
                // Only entries whose category is "link" get a click handler and an image. For any
                // other category the view is returned unbound.
                if (bannerBean.getCategory().equals("link")) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap with a null or empty URL does nothing. Otherwise the URL is
                            // passed to UriResolveUtisl.
                            if (bannerBean.getLink().getUrl() != null
                                    && !bannerBean.getLink().getUrl().equals("")) {
                                UriResolveUtisl.INSTANCE.resolve(mContext, bannerBean.getLink().getUrl());
                            }
                        }
                    });
                    RoundCornerImageView iv = v.findViewById(R.id.banner_image);
                    ImageLoader.loadImage(mContext, bannerBean.getLink().getImage(), iv);
                }
                return v;
            }

            @Override
            public int getCount() {
                return bannerBeans.size();
            }
        };
    }

    /**
     * Highlights the dot for a pager position. The position is reduced modulo the dot count, so
     * position 7 with 3 dots selects dot 1. Nothing changes if that dot is missing or its
     * background is not a GradientDrawable.
     */
    private void selectIndicator(int position) {
        int count = mIndicator.getChildCount();
        int index = count == 0 ? 0 : position % count;
        View indicator = mIndicator.getChildAt(index);
        View lastIndictor = mLastIndicator;
        if (indicator == null) {
            return;
        }
        if (!(indicator.getBackground() instanceof GradientDrawable)) {
            return;
        }
        if (lastIndictor != null) {
            unselect(lastIndictor);
        }
        // mutate() gives this dot its own drawable state, so recoloring and resizing it leaves
        // other dots from the same resource untouched. The dot becomes 6dp by 3dp, and its layout
        // width grows to match.
        GradientDrawable background = (GradientDrawable) indicator.getBackground().mutate();
        background.setColor(Color.parseColor("#333333"));
        background.setSize(DisplayUtils.dip2px(mContext, 6), DisplayUtils.dip2px(mContext, 3));
        background.setCornerRadius(6);
        indicator.getLayoutParams().width = DisplayUtils.dip2px(mContext, 6);
        indicator.setBackground(background);
        indicator.requestLayout();
        mLastIndicator = indicator;
    }

    /**
     * Returns a dot to the unselected look: 3dp square in the lighter color, with its layout width
     * shrunk back to 3dp.
     */
    private void unselect(View lastIndicator) {
        GradientDrawable background;
        background = (GradientDrawable) lastIndicator.getBackground().mutate();
        background.setColor(Color.parseColor("#bababa"));
        background.setSize(DisplayUtils.dip2px(mContext, 3), DisplayUtils.dip2px(mContext, 3));

        lastIndicator.getLayoutParams().width = DisplayUtils.dip2px(mContext, 3);

        lastIndicator.setBackground(background);
        lastIndicator.requestLayout();
    }

    public void reLoad() {
        loadData();
    }
}
