/*
 * Lets a fragment ask its host activity to open the drawer.
 */
package com.belnelix.xiaoqingshu.home.callback;

public interface OnMainInteractionListener {
    void openDrawer();
}
