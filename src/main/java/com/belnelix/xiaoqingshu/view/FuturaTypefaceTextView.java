/*
 * Text view that applies a condensed font from the app's assets as each instance is constructed.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FuturaTypefaceTextView extends AppCompatTextView {

    public FuturaTypefaceTextView(Context context) {
        this(context, null);
    }

    public FuturaTypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuturaTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface();
    }

    public void setTypeface() {
        // The asset is read again for every instance; nothing is cached.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/futura-condensed.ttf");
        if (typeFace != null) {
            // Calls the inherited single-argument overload, not this method.
            setTypeface(typeFace);
        }
    }
}
