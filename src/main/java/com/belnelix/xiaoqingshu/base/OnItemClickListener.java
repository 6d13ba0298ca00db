/*
 * Callback receiving the clicked view and its position in the list.
 */
package com.belnelix.xiaoqingshu.base;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
