/*
 * Lists the kinds of edit in the queue, each with a numeric mode from 1 to 4.
 */
package com.belnelix.xiaoqingshu.http.queue;

public enum EditAction {
    /**
     * 上传图片
     */
    UPLOAD_IMAGE(1),
    /**
     * 添加页面
     */
    ADD_PAGE(2),

    /**
     * 保存页面
     */
    SAVE_PAGE(3),
    /**
     * 刪除页面
     */
    DELETE_PAGE(4);
    private int MODE;

    public int getMODE() {
        return MODE;
    }

    /**
     * Enum constants are shared, so this changes the mode for every user of that constant.
     */
    public void setMODE(int MODE) {
        this.MODE = MODE;
    }

    EditAction(int mode) {
        this.MODE = mode;
    }
}
