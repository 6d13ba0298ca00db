/*
 * Shows a list of image strings as a full-screen, swipeable pager that opens at a chosen image and
 * closes on tap, on back, or when the user drags the image away. The static open overloads put the
 * list and start index into the Intent. initData reads them back, hands the list to the inner
 * adapter and then moves the pager. initData depends on mAdapter having been built in initView.
 * The drag layout's callback fades a backdrop view and hides the loading spinner.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.obbevo.baseview.layout.ScrollCloseLayout;
import com.belnelix.xiaoqingshu.transform.TransFormUtils;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.TransitionHelper;
import com.belnelix.xiaoqingshu.utils.UIUtils;

import java.io.Serializable;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PreviewImageActivity extends BaseActivity {

    ViewPager mVpImages;
    MaterialProgressBar mPbLoading;
    ScrollCloseLayout mScrollCloseLayout;

    private PreviewImagesAdapter mAdapter;

    /**
     * Uses the bundle from getTransitionBundle. The list is cast to Serializable, so the caller
     * must pass a List implementation that is serializable, or the cast throws ClassCastException.
     */
    public static void open(Activity activity, List<String> allImages, int position) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("preview_images", (Serializable) allImages);
        intent.putExtra("position", position);

        activity.startActivity(intent, getTransitionBundle(activity));
    }

    /**
     * Puts the same extras as the other overloads, but shares the given view under the name
     * "photo", so the opening animation grows from that view.
     */
    public static void open(Activity activity, List<String> allImages, int position, View view) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("preview_images", (Serializable) allImages);
        intent.putExtra("position", position);

        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                TransitionHelper.createSafeTransitionParticipants(activity, false, new Pair<>(view, "photo")));

        activity.startActivity(intent, activityOptions.toBundle());
    }

    /**
     * Takes the starting image by value instead of by index. For example, list [a, b, c] with
     * current b starts at index 1.
     */
    public static void open(Activity activity, List<String> allImages, String current) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("preview_images", (Serializable) allImages);
        intent.putExtra("position", getPosition(allImages, current));

        activity.startActivity(intent, getTransitionBundle(activity));
    }

    /**
     * Linear search with equals that returns the first match, so duplicates resolve to the
     * earliest index. Returns 0 when current is absent. List elements must be non-null, because
     * equals is called on them.
     */
    public static int getPosition(List<String> allImages, String current) {
        for (int i = 0; i < allImages.size(); i++) {
            if (allImages.get(i).equals(current)) return i;
        }

        return 0;
    }

    @Override
    public void onBackPressed() {
        // Exceptions from the superclass back handling are caught and dropped, so such a failure
        // leaves the activity open instead of crashing it.
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView() {
        fadeStyle();
        hideToolbar();

        mAdapter = new PreviewImagesAdapter();
        // Tapping an image acts like the back key. The adapter stores this listener and attaches
        // it to each page's ImageView as the page is built.
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mVpImages.setAdapter(mAdapter);

        mVpImages.setPageMargin(ResourceUtils.getDimen(R.dimen.photo_edit_margin));
        mVpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. The spinner is hidden while a finger
                // drags between pages and shown again on idle or settling.
                UIUtils.setVisibility(mPbLoading, 1 == state ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mScrollCloseLayout.setScrollCallBack(new ScrollCloseLayout.ScrollCallBack() {
            @Override
            public void alpha(float alpha) {
                // Any drag-to-close alpha report sets the spinner to GONE, and the check avoids
                // repeat calls. A later page swipe can still make it visible again through the
                // pager listener above.
                if (View.GONE != mPbLoading.getVisibility()) mPbLoading.setVisibility(View.GONE);

                // Fades the backdrop view by the alpha the drag layout reports.
                findViewById(R.id.scroll_view_bg).setAlpha(alpha);
            }

            @Override
            public void close() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        List<String> images = (List<String>) intent.getSerializableExtra("preview_images");
        // Defaults to 0 when the Intent carries no position.
        int position = intent.getIntExtra("position", 0);

        // The list is set before setCurrentItem because the pager clamps the index to its page
        // count, so on an empty adapter the position would be lost.
        mAdapter.setImages(images);
        mVpImages.setCurrentItem(position);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_preview_image;
    }

    /**
     * Builds one inflated page per image string on demand. The page root is itself the key object,
     * which is why isViewFromObject compares by identity and destroyItem removes it directly.
     */
    private class PreviewImagesAdapter extends PagerAdapter {

        private View.OnClickListener mOnClickListener;
        private List<String> mAllImages;

        /**
         * Keeps the caller's list reference rather than a copy, then tells the pager to rebuild
         * its pages.
         */
        public void setImages(List<String> allImages) {
            mAllImages = allImages;

            notifyDataSetChanged();
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public int getCount() {
            return Format.isEmpty(mAllImages) ? 0 : mAllImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = View.inflate(container.getContext(), R.layout.layout_photoview, null);
            ImageView imageView = root.findViewById(R.id.photoview);

            imageView.setOnClickListener(mOnClickListener);

            ImageLoader.loadEditImageFitCenter(container.getContext(), TransFormUtils.Companion.getUrl(mAllImages.get(position)), imageView);

            // The page has to be added to the container here, because the pager shows only views
            // its adapter added.
            container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
