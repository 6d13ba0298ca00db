/*
 * Tab icon view that inflates an image layout, binds it, and shows one of three selector drawables
 * chosen by index; selection is set on the inner image.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.R;

public class V3HomeTabViewItem extends FrameLayout {

    ImageView mIvImage;
    /**
     * setRes takes an index into this array, 0 to 2, not a drawable id; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] icons = {R.drawable.selector_home, R.drawable.selector_find, R.drawable.selector_work};

    public V3HomeTabViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so mIvImage is bound before the (context, res) overload
        // calls setRes.
        init();
    }

    public V3HomeTabViewItem(Context context) {
        this(context, null);
    }

    public V3HomeTabViewItem(Context context, int res) {
        this(context, null);
        setRes(res);
    }

    public V3HomeTabViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.view_main_tab_item, null);
        this.addView(view);
        ButterKnife.bind(this);
    }

    public void setRes(int res) {
        mIvImage.setImageResource(icons[res]);
    }

    public void setSelected() {
        mIvImage.setSelected(true);
    }

    public void setUnselected() {
        mIvImage.setSelected(false);
    }

}
