/*
 * Gives each screen a shared frame and a set of window helpers. onCreate fixes the setup order,
 * and onDestroy undoes its binding and its AppManager registration. The toolbar setters change the
 * back, title and more views, and the status bar and transition setters do nothing below the API
 * level they check. Subclasses supply the layout id and the two init hooks.
 */
package com.belnelix.xiaoqingshu.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.application.crash.AppManager;
import com.belnelix.xiaoqingshu.utils.TransitionHelper;
import com.belnelix.xiaoqingshu.view.DrawableTextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: puts the subclass layout under a toolbar (back, title, more), binds
 * the views with ButterKnife, keeps the activity in AppManager's stack and then runs
 * customTitle, initView and initData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected DrawableTextView mDtvBack;
    protected DrawableTextView mTvTitle;
    protected DrawableTextView mDtvMore;
    protected Toolbar mToolbar;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy keeps this screen in AppManager's stack while
        // it lives, so finishOther or a logout can finish it; addActivity ignores a second add of
        // the same activity.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_base);
        ViewGroup content = findViewById(R.id.fl_base_content);
        // A subclass that returns 0 gets only the frame. bindLayout is called twice, so it must
        // return the same id both times.
        if (bindLayout() != 0) LayoutInflater.from(this).inflate(bindLayout(), content, true);
        // Binding after the subclass layout is inflated lets ButterKnife reach the subclass's
        // views as well as the frame's.
        mUnbinder = ButterKnife.bind(this);
        // customTitle gets the toolbar fields as they stand after binding, before initView;
        // initData then receives the Intent that started the screen.
        customTitle(mDtvBack, mTvTitle, mDtvMore);
        initView();
        initData(getIntent());
    }

    protected abstract int bindLayout();

    protected abstract void initView();

    protected abstract void initData(Intent intent);

    /**
     * Lets a screen dress the toolbar's three views before initView runs.
     */
    protected void customTitle(DrawableTextView dtvBack, DrawableTextView dtvTitle, DrawableTextView dtvMore) {
    }

    /**
     * The toolbar's back view.
     */
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The check lets setTitle run before the title view is set; only the window title changes
        // then.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * These toolbar setters use the views without a null check, so call them from customTitle,
     * initView or later.
     */
    protected void setBack(String text) {
        mDtvBack.setText(text);
    }

    protected void removeBackArrow() {
        mDtvBack.setDrawableLeft(null);
    }

    protected void setBackAction(View.OnClickListener listener) {
        mDtvBack.setOnClickListener(listener);
    }

    protected void setMoreText(String text) {
        mDtvMore.setText(text);
    }

    protected void setMoreAction(View.OnClickListener listener) {
        mDtvMore.setOnClickListener(listener);
    }

    protected void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    protected void setStatusbarBg(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds for setStatusBarColor to take
            // effect; colorRes is a color resource id, resolved through ContextCompat.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * Dark status bar icons, for the light screens.
     */
    protected void setDarkStatusbar() {
        setStatusbarTextColor(true);
    }

    protected void setStatusbarTextColor(boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices keep their status
        // bar icons unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Reading the current flags and changing one bit keeps the others: dark=true ORs the
            // light-status-bar flag in, and dark=false clears it with AND NOT.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The screen slides in from the bottom and back down when it closes.
     */
    protected void bottomStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window enter and return transitions play when the screen is started with scene
            // transition options, such as those from getTransitionBundle.
            getWindow().setEnterTransition(new Slide(Gravity.BOTTOM));
            getWindow().setReturnTransition(new Slide(Gravity.BOTTOM));
        }
    }

    protected void fadeStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Fade());
            getWindow().setReturnTransition(new Fade());
        }
    }

    /**
     * Options that start a screen with a scene transition, keeping the system bars out of it.
     */
    public static Bundle getTransitionBundle(Activity activity) {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                TransitionHelper.createSafeTransitionParticipants(activity, true)).toBundle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding releases the bound views, and clearing the field makes a repeat of this step
        // do nothing.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        // AppManager's own finish has already removed the screen when it closed it, and removing
        // an absent activity changes nothing.
        AppManager.getAppManager().removeActivity(this);
    }
}
