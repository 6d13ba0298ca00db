/*
 * Rebuilds its children on each setOptionMenus call: one centred white TextView with 12 dp padding
 * per entry, on a dark background. Each click listener captures its own position and entry and
 * reads mListener when the tap happens, so a listener set after the entries still receives taps.
 */
package com.belnelix.xiaoqingshu.view.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of menu entries, one text each; a tap reports the entry and its position to the listener.
 */
public class OptionMenuView extends LinearLayout {

    public interface OnOptionMenuClickListener {
        /**
         * Returns true when the menu should close.
         */
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private OnOptionMenuClickListener mListener;

    public OptionMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#333333"));
    }

    public void setOptionMenus(final List<OptionMenu> menus) {
        // Clearing first keeps repeated calls from appending a second set of entries.
        removeAllViews();
        // 12 dp is converted to px once for all entries.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < menus.size(); i++) {
            // Copied into finals so each click reports its own entry rather than the loop's last.
            final int position = i;
            final OptionMenu menu = menus.get(i);
            TextView item = new TextView(getContext());
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionMenuClick(position, menu);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        mListener = listener;
    }
}
