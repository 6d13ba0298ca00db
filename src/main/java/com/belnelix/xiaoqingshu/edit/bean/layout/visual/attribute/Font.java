package com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute;

import java.io.Serializable;

/**
 * Font of a text element: family name, size and line height in layout units.
 */
public class Font implements Serializable {

    /**
     * family is part of the key Text.getFontFilename hashes, so a different family name gives a
     * different font file.
     */
    private String family;
    /**
     * size and lineHeight are whole layout units, 0 until set.
     */
    private int size;
    private int lineHeight;

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }
}
