/*
 * Adds no behaviour to the library FlexboxLayout beyond forwarding its constructors; get() calls
 * the static getInfo() and discards its result.
 */
package com.obbevo.baseview.flexboxlayout;

import android.content.Context;
import android.util.AttributeSet;

public class FlexboxLayout extends com.google.android.flexbox.FlexboxLayout {
	public FlexboxLayout(Context context) {
		this(context, null);
	}

	public FlexboxLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlexboxLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void get() {
		getInfo();
	}

	public static String getInfo() {
		return "";
	}
}
