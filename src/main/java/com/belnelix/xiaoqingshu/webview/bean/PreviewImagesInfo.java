/*
 * Read-only carrier for a list of strings and an int index; the class itself never assigns either
 * field.
 */
package com.belnelix.xiaoqingshu.webview.bean;

import java.util.List;

public class PreviewImagesInfo {

    private int index;

    private List<String> list;

    public int getIndex() {
        return index;
    }

    public List<String> getList() {
        return list;
    }
}
