package com.belnelix.xiaoqingshu.view.popmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup beside an anchor view holding the entries of a menu resource.
 */
public class PopupMenuView extends PopupWindow {

    private final Context mContext;
    private final OptionMenuView mOptionMenuView;
    private List<OptionMenu> mMenus = new ArrayList<>();

    public PopupMenuView(Context context) {
        super(context);
        mContext = context;
        mOptionMenuView = new OptionMenuView(context);
        setContentView(mOptionMenuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent non-null background lets outside touches dismiss the popup on older
        // platforms.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Focusable so the back key closes the popup.
        setFocusable(true);
    }

    public PopupMenuView(Context context, int menuRes, Menu menu) {
        this(context);
        inflate(menuRes, menu);
    }

    /**
     * Takes the entries of the menu resource, read through the given menu.
     */
    public void inflate(int menuRes, Menu menu) {
        // The given menu is filled, and every item it then holds becomes an entry, including any
        // it had before.
        new MenuInflater(mContext).inflate(menuRes, menu);
        mMenus = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            mMenus.add(new OptionMenu(menu.getItem(i)));
        }
        mOptionMenuView.setOptionMenus(mMenus);
    }

    /**
     * Sets the order of the entries: sites[i] is the index, in the menu resource, of the entry
     * shown at place i.
     */
    public void setSites(int... sites) {
        List<OptionMenu> ordered = new ArrayList<>();
        for (int site : sites) {
            if (site >= 0 && site < mMenus.size()) {
                ordered.add(mMenus.get(site));
            }
        }
        mMenus = ordered;
        mOptionMenuView.setOptionMenus(mMenus);
    }

    /**
     * The listener is told of a tap; the popup closes when it answers true.
     */
    public void setOnMenuClickListener(final OptionMenuView.OnOptionMenuClickListener listener) {
        mOptionMenuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                // position is the place in the shown order, not in the menu resource.
                boolean close = listener.onOptionMenuClick(position, menu);
                if (close) {
                    dismiss();
                }
                return close;
            }
        });
    }

    public void show(View anchor) {
        // Below the anchor with left edges aligned.
        showAsDropDown(anchor);
    }
}
