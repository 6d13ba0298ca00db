/*
 * Tab item that inflates its layout, binds the image with ButterKnife, picks one of two selector
 * icons by type, and toggles the selected state so the selector draws the matching variant.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.R;

public class MainTabViewItem extends FrameLayout {


    /**
     * Valid resType values are 0 and 1; any other value throws ArrayIndexOutOfBoundsException in
     * setRes.
     */
    private int[] icons = {R.drawable.selector_qing, R.drawable.selector_shu};
    @BindView(R.id.iv_image)
    ImageView mIvImage;

    public MainTabViewItem(@NonNull Context context) {
        this(context, null);
    }

    public MainTabViewItem(@NonNull Context context, int resType) {
        this(context, null);
        // Must run after the chained constructor, which binds mIvImage.
        setRes(resType);
    }

    public MainTabViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.view_main_tab_item, null);
        this.addView(view);
        // Binding must follow addView so that iv_image is found in this view's hierarchy.
        ButterKnife.bind(this);
    }

    public void setRes(int resType) {
        mIvImage.setImageResource(icons[resType]);
    }

    public void setSelected() {
        mIvImage.setSelected(true);
    }

    public void setUnselected() {
        mIvImage.setSelected(false);
    }
}
