/*
 * Keeps the image view square by sizing both sides from the width the parent allows, ignoring the
 * height spec.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.util.AttributeSet;

public class SquareRoundCornerImageView extends RoundCornerImageView {

    public SquareRoundCornerImageView(Context context) {
        super(context);
    }

    public SquareRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 gives the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED,
        // so an unbounded width yields a 0 by 0 view.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // Use the measured width for both dimensions to keep the view square
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


}
