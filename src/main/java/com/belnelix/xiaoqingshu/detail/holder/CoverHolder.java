/*
 * Renders the cover item: it reads the Payload from the bound Layout and sizes the content from
 * the screen width and the payload's scale. A border frame is then sized to a fixed ratio of that
 * height, and a RenderingEngine draws the payload into the content frame. All the work happens in
 * refreshView, which runs after the data is set.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.detail.contract.DetailContract;
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload;
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy;
import com.belnelix.xiaoqingshu.edit.presenter.RenderingEngine;
import com.belnelix.xiaoqingshu.utils.UIUtils;

/**
 * 封面
 */
public class CoverHolder extends BaseDetailItemHolder {

    FrameLayout mFlContent;

    FrameLayout mFlBoder;

    private PhotoEditProxy mPhotoEditProxy ;

    public CoverHolder(Context context, DetailContract.Presenter presenter, PhotoEditProxy proxy) {
        super(context, R.layout.holder_cover_item, presenter);
        mPhotoEditProxy = proxy ;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void refreshView() {
        Payload payload = data.getList() ;
        // Content width is the screen width divided by a constant below 1, so it is wider than the
        // screen: 1080 px gives (int)(1080 / 0.9833497) = 1098.
        int defaultWidth = (int) (UIUtils.getScreenWidth() / 0.9833497f);
        // Height comes from width over the payload scale, rounded up: 1098 with scale 0.75 gives
        // 1464.
        int height = (int) Math.ceil(defaultWidth / payload.getScale()) ;

        // Border height is 2838/2906 of the content height: 1464 gives 2838 * 1464 / 2906 ≈
        // 1429.7, truncated to 1429.
        int imageMarginBottom = (int) (2838f * height / 2906) ;
        ViewGroup.LayoutParams params = mFlBoder.getLayoutParams();
        params.width = UIUtils.getScreenWidth();
        params.height = imageMarginBottom ;
        mFlBoder.requestLayout();

        // A new engine on each refresh draws the payload into mFlContent at the computed width and
        // height, passing the edit proxy along.
        RenderingEngine engine = new RenderingEngine();
        engine.draw(mFlContent,new int[]{defaultWidth,height},payload,mPhotoEditProxy);
    }
}
