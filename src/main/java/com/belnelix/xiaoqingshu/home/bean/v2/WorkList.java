package com.belnelix.xiaoqingshu.home.bean.v2;

import java.util.List;

/**
 * One page of the user's works; cursor is the lastUpdateAt of the next page, 0 when this is the
 * last one.
 */
public class WorkList {
    private List<WorkInfo> items;
    /**
     * Pass this to WorkRepository.getWorks for the next page, and stop at 0.
     */
    private int cursor;

    public List<WorkInfo> getItems() {
        return items;
    }

    public void setItems(List<WorkInfo> items) {
        this.items = items;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
