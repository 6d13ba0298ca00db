package com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute;

import java.io.Serializable;

/**
 * How the user placed a photo in its frame: the frame size it was made for, and optional scale,
 * translate and rotate parts.
 */
public class Transform implements Serializable {

    /**
     * scale and translate hold for a frame of this size.
     */
    private int[] size;
    /**
     * Any of scale, translate and rotate may be null, so readers check each one.
     */
    private Scale scale;
    private Translate translate;
    private Rotate rotate;

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public Scale getScale() {
        return scale;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
    }

    public Translate getTranslate() {
        return translate;
    }

    public void setTranslate(Translate translate) {
        this.translate = translate;
    }

    public Rotate getRotate() {
        return rotate;
    }

    public void setRotate(Rotate rotate) {
        this.rotate = rotate;
    }
}
