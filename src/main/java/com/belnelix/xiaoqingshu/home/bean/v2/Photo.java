/*
 * A photo placed on a page, built on Visual. It holds an image source (a local path or a URL), an
 * Exif whose size array gives pixel width and height, and a separate view width and height. eq
 * compares two sources through the PhotoModuleClient record, so a local path and its remote URL
 * can count as the same image.
 */
package com.belnelix.xiaoqingshu.home.bean.v2;

import com.belnelix.xiaoqingshu.db.PhotoModule;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Visual;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

public class Photo extends Visual {
    private String src;

    public float getViewHeight() {
        return viewHeight;
    }

    /**
     * size needs at least two elements: [0] is width and [1] is height.
     */
    public void setViewSize(int[] size) {
        this.viewWidth = size[0];
        this.viewHeight = size[1];
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    private float viewHeight;
    private float viewWidth;

    private Exif exif;

    /**
     * Only this constructor sets exif; the no-arg and CompositePicture constructors leave it null.
     */
    public Photo(PhotoEntry entry) {
        this.src = entry.getCompressedPath();
        this.exif = new Exif(entry);
    }

    public Photo() {

    }

    public Photo(CompositePicture entity) {
        this.src = entity.getImage();
    }

    /**
     * Swaps the stored width and height, e.g. 300x200 becomes 200x300. exif must be non-null, and
     * a missing size reads as 0, giving {0, 0}.
     */
    public void exchangeWH() {
        int width = getWidth();
        int height = getHeight();
        exif.setSize(new int[]{height, width});
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Exif getExif() {
        return exif;
    }

    public void setExif(Exif exif) {
        this.exif = exif;
    }


    /**
     * Returns 0 when exif or its size is missing, never throwing for a photo without size data.
     */
    public int getWidth() {
        if (exif != null && exif.getSize() != null) {
            return exif.getSize()[0];
        } else {
            return 0;
        }

    }

    public int getHeight() {
        if (exif != null && exif.getSize() != null) {
            return exif.getSize()[1];
        } else {
            return 0;
        }
    }

    /**
     * src1 must be non-null. After exact equality, only src1 is looked up (by remote, origin, then
     * compressed path), and the result is true if any of that record's three paths equals src2.
     */
    public static boolean eq(String src1, String src2) {
        if (src1.equals(src2)) {
            return true;
        }
        PhotoModule photoModule = PhotoModuleClient.getInstance().queryByRemote(src1);
        if (photoModule == null) {
            photoModule = PhotoModuleClient.getInstance().queryByOrigin(src1);
        }
        if (photoModule == null) {
            photoModule = PhotoModuleClient.getInstance().queryByCompress(src1);
        }
        if (photoModule != null) {
            if (photoModule.getCompress() != null && photoModule.getCompress().equals(src2)){
                return true;
            }
            if (photoModule.getOrigin() != null && photoModule.getOrigin().equals(src2)){
                return true;
            }
            if (photoModule.getRemote() != null && photoModule.getRemote().equals(src2)){
                return true;
            }
        }
        return false;
    }
}
