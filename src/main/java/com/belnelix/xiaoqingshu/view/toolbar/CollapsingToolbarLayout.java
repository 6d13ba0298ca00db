package com.belnelix.xiaoqingshu.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's collapsing title bar: the design library's CollapsingToolbarLayout under the app's
 * package name.
 */
public class CollapsingToolbarLayout extends android.support.design.widget.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors pass through, so inflation from XML with attributes and styles works.
     */
    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
