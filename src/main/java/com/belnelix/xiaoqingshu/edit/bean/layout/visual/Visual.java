package com.belnelix.xiaoqingshu.edit.bean.layout.visual;

import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Transform;

import java.io.Serializable;

/**
 * An element placed on a page layout: id, size and position in layout units, and an optional
 * transform (scale, translate, rotate).
 */
public class Visual implements Serializable {

    private int id;
    private int[] size;
    private int[] position;
    private Transform transform;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public int[] getPosition() {
        return position;
    }

    public void setPosition(int[] position) {
        this.position = position;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    /**
     * Takes over the given element's placement; values it does not carry are kept.
     */
    public void replace(Visual item) {
        // A null item leaves everything as it is.
        if (item == null) {
            return;
        }
        // The arrays and the transform are shared, not copied. A later change to the item's size
        // array shows here too.
        if (item.size != null) {
            size = item.size;
        }
        if (item.position != null) {
            position = item.position;
        }
        // A transform is taken whole; its scale, translate and rotate are never merged one by one.
        if (item.transform != null) {
            transform = item.transform;
        }
    }
}
