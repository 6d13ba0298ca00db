package com.belnelix.xiaoqingshu.view.popmenu;

import android.view.MenuItem;

/**
 * One entry of a popup menu, taken from a menu resource item: its id and title.
 */
public class OptionMenu {
    private final int id;
    private final CharSequence title;

    /**
     * Copies id and title now; later changes to the item are not seen.
     */
    public OptionMenu(MenuItem item) {
        id = item.getItemId();
        title = item.getTitle();
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }
}
