/*
 * Subclasses AppCompatImageView with only the three standard view constructors, each passing its
 * arguments unchanged to the superclass, so it draws exactly like its parent.
 */
package com.obbevo.baseview.imageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ClipImageView extends AppCompatImageView {

	public ClipImageView(Context context) {
		super(context);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
