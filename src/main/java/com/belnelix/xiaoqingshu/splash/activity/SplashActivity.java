/*
 * Launch screen that creates a SplashPresenter in initData and lets it decide which view method
 * runs. showNewFeatures reveals a two-page vertical pager, showOpenScreen shows an ad image with a
 * countdown, and enterHomepage or toLogin open the next screen and finish this one. The ad
 * countdown is a CountDownTimer that fills the AdProgressView and enters the home page when it
 * ends; tapping the image (when it has a link) or the progress view cancels it and enters early.
 * onDestroy cancels any running timer.
 */
package com.belnelix.xiaoqingshu.splash.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.login.activity.LoginActivity;
import com.belnelix.xiaoqingshu.newedit.utils.CookieUtils;
import com.belnelix.xiaoqingshu.splash.bean.AlertConfig;
import com.belnelix.xiaoqingshu.splash.contract.SplashContract;
import com.belnelix.xiaoqingshu.splash.holder.NewFeaturesHolder;
import com.belnelix.xiaoqingshu.splash.presenter.SplashPresenter;
import com.belnelix.xiaoqingshu.utils.UriResolveUtisl;
import com.belnelix.xiaoqingshu.view.AdProgressView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class SplashActivity extends BaseActivity implements SplashContract.View {

    @BindView(R.id.vvp_features)
    VerticalViewPager mViewPager;
    @BindView(R.id.ll_detail_btn)
    LinearLayout mLlDetailBtn;
    @BindView(R.id.open_screen)
    RelativeLayout mOpenScreen;
    @BindView(R.id.cpv_progress)
    AdProgressView mAdProgressView;
    @BindView(R.id.iv_open_screen)
    ImageView mOpenScreenImageView;

    /**
     * Set in initData; the click handlers, the timer and page 1 of the pager all read it.
     */
    private SplashContract.Presenter mPresenter;
    /**
     * Kept so clicks and onDestroy can cancel the countdown; null until showOpenScreen runs.
     */
    private AdCountDownTimer mAdCountDownTimer;


    @Override
    protected int bindLayout() {
        return R.layout.activity_splash;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initView() {
        hideToolbar();
        mViewPager.setAdapter(new MyAdapter());
        CookieUtils.Companion.setCookie();
    }

    @Override
    protected void initData(Intent intent) {
        mPresenter = new SplashPresenter(this);
        mPresenter.appBoot();
    }

    @Override
    public void showNewFeatures() {
        mViewPager.setVisibility(View.VISIBLE);
        mLlDetailBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void enterHomepage(AlertConfig alertConfig, int crashWorkId) {
        NewMainActivity.open(this, alertConfig, crashWorkId);
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void toLogin(AlertConfig alertConfig) {
        LoginActivity.open(this, alertConfig);
        finish();
    }

    @Override
    public int getAppVersion() {
        // Stays 0 when the package lookup fails, so the presenter then sees version 0.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void showOpenScreen(String imgUrl, int time,final String url) {

        ImageLoader.loadImage(this, imgUrl, mOpenScreenImageView);
        mOpenScreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image does anything only when a non-empty link URL was supplied.
                if(null!=url&&!url.equals("")){
                    if (mAdCountDownTimer != null) {
                        mAdCountDownTimer.cancel();
                    }
                    // The home page is started first and the link resolved after it, so the link's
                    // target opens on top of the home page.
                    enterHomepage(mPresenter.getAlertConfig(), mPresenter.getCrashWorkId());
                    UriResolveUtisl.INSTANCE.resolve(SplashActivity.this, url);
                }

            }
        });

        mAdProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdCountDownTimer != null) {
                    mAdCountDownTimer.cancel();
                }
                enterHomepage(mPresenter.getAlertConfig(), mPresenter.getCrashWorkId());
            }
        });

        // Fades the open-screen layout from half to full opacity over 300 ms.
        ObjectAnimator.ofFloat(mOpenScreen,"alpha",0.5F,1F).setDuration(300).start();
        // time is in seconds and converted to milliseconds; e.g. time 3 gives 3000 ms, ticking
        // every 25 ms.
        mAdCountDownTimer = new AdCountDownTimer(time*1000, 25);
        mAdCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (mAdCountDownTimer != null) {
            mAdCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On the features page, Back returns to the blank first page instead of leaving the
        // activity.
        if(mViewPager.getCurrentItem()==1){
            mViewPager.setCurrentItem(0);
        }else {
            super.onBackPressed();
        }

    }

    /**
     * Page 0 is a blank View that jumps to page 1 when tapped; page 1 is the NewFeaturesHolder
     * layout built with the presenter.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, matching what instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                View view = new View(SplashActivity.this);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(1);
                    }
                });
                container.addView(view);
                return view;
            } else {
                NewFeaturesHolder newFeaturesHolder = new NewFeaturesHolder(SplashActivity.this, mPresenter);
                View rootView = newFeaturesHolder.getRootView();
                container.addView(rootView);
                return rootView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }


    private class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // progress is computed against a 3-second span
            mAdProgressView.setProgress(100 - (int) (millisUntilFinished * 100 / (3000)));
        }

        @Override
        public void onFinish() {
            // The last tick may not reach 100, so the bar is filled explicitly before moving on.
            mAdProgressView.setProgress(100);
            enterHomepage(mPresenter.getAlertConfig(), mPresenter.getCrashWorkId());

        }
    }
}
