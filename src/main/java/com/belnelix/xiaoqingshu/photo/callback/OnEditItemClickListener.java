package com.belnelix.xiaoqingshu.photo.callback;

import android.view.View;

/**
 * Click on an item of the picker's lists, with its adapter position.
 */
public interface OnEditItemClickListener {
    /**
     * The folder sheet passes this position straight on as the folder index.
     */
    void onItemClick(View view, int position);
}
