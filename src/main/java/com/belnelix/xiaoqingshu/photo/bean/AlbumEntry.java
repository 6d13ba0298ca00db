/*
 * Groups PhotoEntry items under a media store bucket id and display name; the photo list starts
 * empty and is filled through the live list getPhotos returns, so getCover gives null until a
 * photo is added.
 */
package com.belnelix.xiaoqingshu.photo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (media store bucket) of photos; the first photo is its cover.
 */
public class AlbumEntry {
    private final String bucketId;
    private final String name;
    private final List<PhotoEntry> photos = new ArrayList<>();

    public AlbumEntry(String bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public List<PhotoEntry> getPhotos() {
        return photos;
    }

    public PhotoEntry getCover() {
        return photos.isEmpty() ? null : photos.get(0);
    }
}
