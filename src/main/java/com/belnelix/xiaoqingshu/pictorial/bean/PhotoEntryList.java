package com.belnelix.xiaoqingshu.pictorial.bean;

import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import java.util.List;

/**
 * The photos picked for a pictorial, saved as one draft under "pictorial_photos".
 */
public class PhotoEntryList {
    /**
     * Holds the caller's list itself, not a copy.
     */
    public List<PhotoEntry> photos;

    public PhotoEntryList(List<PhotoEntry> photos) {
        this.photos = photos;
    }
}
