/*
 * A TextView whose background is a GradientDrawable, with a fill color and corner radius read from
 * XML attributes. The constructors chain into one that reads the attributes. It then loads the
 * baseview_roundtextview background and applies the color and radius to a mutated copy. setColor
 * and setRadius change the background later, but only while it is still a GradientDrawable.
 */
package com.obbevo.baseview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obbevo.baseview.R;

/**
 * 圆角TextView
 */

public class RoundTextView extends TextView {
    /**
     * Read only at construction time; setColor and setRadius change the drawable without updating
     * these fields.
     */
    private int mColor;
    private float mRadius;

    public RoundTextView(Context context) {
        this(context,null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.RoundTextView);
        // If the attribute is absent, the radius defaults to 5 pixels (a raw pixel value, not dp)
        // and the color defaults to yellow.
        mRadius=typedArray.getDimension(R.styleable.RoundTextView_roundConner,5);
        mColor=typedArray.getColor(R.styleable.RoundTextView_color, Color.YELLOW);
        // The TypedArray is recycled once both values are read, so it must not be touched after
        // this point.
        typedArray.recycle();

        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.baseview_roundtextview);
        Drawable background=getBackground();
        if(background instanceof GradientDrawable){
            // mutate gives this view its own drawable state. Without it, changing the color or
            // radius could also change other views that load the same drawable resource.
            GradientDrawable gradientDrawable= (GradientDrawable) background.mutate();
            gradientDrawable.setColor(mColor);
            gradientDrawable.setCornerRadius(mRadius);
        }
    }

    public void setColor(int color){
        // If a background that is not a GradientDrawable was set after construction, this call has
        // no effect.
        Drawable background=getBackground();
        if(background instanceof GradientDrawable){
            GradientDrawable gradientDrawable= (GradientDrawable) background;
            gradientDrawable.setColor(color);
        }
    }
    public void setRadius(float radius){
        Drawable background=getBackground();
        if(background instanceof GradientDrawable){
            GradientDrawable gradientDrawable= (GradientDrawable) background;
            gradientDrawable.setCornerRadius(radius);
        }
    }
}
