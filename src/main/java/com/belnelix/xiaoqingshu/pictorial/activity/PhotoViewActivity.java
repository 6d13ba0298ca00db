/*
 * Shows a swipeable, full-screen pager of photos handed over by the caller and labels the current
 * page with that photo's date and time. open() packs the list and start index into an Intent and
 * starts this screen for a result. initView creates the pager and adapter, and initData then fills
 * them, so initData relies on mAdapter already existing. initData gives the presenter and the
 * adapter the same list. On back, the presenter's list is returned as the result, and the current
 * page index is posted on OttoBus. Delete removes the current photo through the presenter and then
 * leaves the same way.
 */
package com.belnelix.xiaoqingshu.pictorial.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.edit.bean.event.PhotoBackEvent;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.contract.PhotoViewContract;
import com.belnelix.xiaoqingshu.pictorial.presenter.PhotoViewPresenter;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PhotoViewActivity extends BaseActivity implements PhotoViewContract.View {

    /**
     * The caller passes this to startActivityForResult and matches it again in its
     * onActivityResult to take back the edited list.
     */
    public static final int REQUEST_CODE = 1;
    ViewPager mVpPhotos;

    private PagePhotosAdapter mAdapter;
    private PhotoViewContract.Presenter mPresenter;

    TextView mTvDate1;
    TextView mTvDate2;

    /**
     * The cast to Serializable throws ClassCastException at runtime if the list implementation is
     * not serializable.
     */
    public static void open(Activity activity, List<PhotoEntry> photos, int position, View view) {
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putExtra("photos", (Serializable) photos);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initView() {
        hideToolbar();
        mVpPhotos.setPageMargin(ResourceUtils.getDimen(R.dimen.photo_edit_margin));
        mAdapter = new PagePhotosAdapter();
        mVpPhotos.addOnPageChangeListener(mPageChangeListener);
        mVpPhotos.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Intent intent) {
        mPresenter = new PhotoViewPresenter(this);
        // Unchecked cast of the list sent by open(); a missing "position" extra falls back to the
        // first page.
        List<PhotoEntry> photos = (List<PhotoEntry>) intent.getSerializableExtra("photos");
        int position = intent.getIntExtra("position", 0);
        mPresenter.setPhotos(photos);

        mAdapter.setPhotos(photos);
        mVpPhotos.setCurrentItem(position);
        // Called directly so the date labels are filled for the opening page, because ViewPager
        // reports no selection when the requested item is already current, for example position 0.
        mPageChangeListener.onPageSelected(position);
    }

    /**
     * The result carries the presenter's list, so a deletion made here reaches the caller. The
     * event tells the caller which page was showing, and the caller uses it as its shared-element
     * target.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("photos", (Serializable) mPresenter.getPhotos());
        setResult(RESULT_OK, intent);
        OttoBus.getInstance().post(new PhotoBackEvent(mVpPhotos.getCurrentItem()));
        super.onBackPressed();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                mPresenter.deletePhoto(mVpPhotos.getCurrentItem());
                // Refreshing before leaving makes the pager drop the deleted page, since
                // getItemPosition forces every page to be rebuilt.
                mAdapter.notifyDataSetChanged();
                onBackPressed();
                break;
        }
    }

    private class PagePhotosAdapter extends PagerAdapter {

        private List<PhotoEntry> mAllPhotos;
        private View.OnClickListener mOnClickListener;

        public void setPhotos(List<PhotoEntry> photos) {
            mAllPhotos = photos;
            notifyDataSetChanged();
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages rather than an exception.
            return Format.isEmpty(mAllPhotos) ? 0 : mAllPhotos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.layout_photoview, null);
            ImageView child = (ImageView) view.findViewById(R.id.photoview);
            view.setTag(position);
            child.setOnClickListener(mOnClickListener);
            ImageLoader.loadEditImageFitCenter(container.getContext(), mAllPhotos.get(position).getPath(), child);
            // Each page fills the pager and is returned as its own key for isViewFromObject.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and re-create every page on
            // notifyDataSetChanged, so pages never show a removed photo.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // currentYear is taken once, when the activity is constructed, and calendar is reused for
        // each selected page.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Reads the presenter's list with getTokenDate as epoch millis. A photo from the
            // current year shows only month and day, for example "05月03日", while one from another
            // year also gets its year. The second label always gets hours and minutes, such as
            // "14:05".
            PhotoEntry entry = mPresenter.getPhotos().get(position);
            calendar.setTimeInMillis(entry.getTokenDate());
            int gotYear = calendar.get(Calendar.YEAR);
            mTvDate1.setText(currentYear == gotYear ? format2.format(calendar.getTime())
                    : format1.format(calendar.getTime()));
            mTvDate2.setText(format3.format(calendar.getTime()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.activity_photo_view;
    }
}
