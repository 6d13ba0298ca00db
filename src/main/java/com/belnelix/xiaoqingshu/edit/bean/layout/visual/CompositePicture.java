/*
 * Picture that can wrap an inner Picture plus a mask; image reads prefer the inner picture, Exif
 * and size swapping go to it, and the superclass image stays reachable as the background.
 */
package com.belnelix.xiaoqingshu.edit.bean.layout.visual;

import com.belnelix.xiaoqingshu.photo.bean.Exif;

public class CompositePicture extends Picture {
    private Picture picture;

    private String mask;


    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }


    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    @Override
    public String getImage() {
        // The inner picture wins; the own image field is used only without one and may be null.
        if (picture != null) {
            return picture.getImage();
        } else if (image !=null){
            return image;
        }else {
            return null;
        }
    }


    @Override
    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public Exif getExif() {
        return picture.getExif();
    }


    @Override
    public void replace(Visual item) {
        // The superclass merge runs first; mask and inner picture change only when the source
        // supplies them, an existing inner picture being merged in place.
        super.replace(item);

        if (item instanceof CompositePicture) {
            CompositePicture image = (CompositePicture) item;

            if (image.getMask() != null) {
                setMask(image.getMask());
            }

            if (image.getPicture() != null) {
                if (picture == null) {
                    setPicture(image.getPicture());
                } else {
                    picture.replace(image.getPicture());
                }
            }
        }
    }


    public String getBackgroundImage() {
        return super.getImage();
    }

    /**
     * Swaps the inner picture's two size entries, read from its Exif when present, and writes the
     * result to both, e.g. {3000, 4000} becomes {4000, 3000}.
     */
    public void exchangeWH() {
        int height = picture.getExif() != null ? picture.getExif().getSize()[0] : picture.getSize()[0];
        int width = picture.getExif() != null ? picture.getExif().getSize()[1] : picture.getSize()[1];
        int[] size = new int[]{width, height};

        if(picture.getExif() != null){
            picture.getExif().setSize(size);
        }

        picture.setSize(size);
    }
}
