/*
 * A list of layouts that steps to the previous or next entry by layout id. It wraps around at both
 * ends because get maps negative indexes to the last element and indexes past the end to the
 * first.
 */
package com.belnelix.xiaoqingshu.detail.repository;

import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;

import java.util.ArrayList;

public class LayoutQueue extends ArrayList<Layout> {
    public Layout previous(String current) {
        int i = getCurrentIndex(current);
        return get(i - 1);
    }

    public Layout next(String current) {
        int i = getCurrentIndex(current);
        return get(i + 1);
    }

    /**
     * Returns the last index whose id matches, or 0 when none does. An unknown id therefore steps
     * from the first entry.
     */
    private int getCurrentIndex(String id) {
        int index = 0;
        for (int i = 0; i < size(); i++) {
            Layout layout = get(i);
            if (id.equals(layout.getId())) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public Layout get(int i) {
        // On a non-empty list, any negative index gives the last element and any index at or past
        // size gives the first. An empty list goes straight to super.get.
        if (size() > 0 && i < 0) {
            return get(size() - 1);
        } else if (size() > 0 && i >= size()) {
            return get(0);
        }
        return super.get(i);
    }
}
