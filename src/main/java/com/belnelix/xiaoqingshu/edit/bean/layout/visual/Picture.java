package com.belnelix.xiaoqingshu.edit.bean.layout.visual;

import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Border;
import com.belnelix.xiaoqingshu.photo.bean.Exif;

/**
 * A picture element: the image source, the photo's exif and an optional border.
 */
public class Picture extends Visual {

    /**
     * protected, unlike exif and border, so subclasses can read and set the image directly.
     */
    protected String image;
    private Exif exif;
    private Border border;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Exif getExif() {
        return exif;
    }

    public void setExif(Exif exif) {
        this.exif = exif;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    /**
     * Besides the placement, takes the image, exif and border the given picture carries.
     */
    @Override
    public void replace(Visual item) {
        // Placement first, then the picture's own values. Only non-null values overwrite, so a
        // partial Picture keeps this one's image, exif and border.
        super.replace(item);
        // An item that is not a Picture changes only the placement.
        if (item instanceof Picture) {
            Picture picture = (Picture) item;
            if (picture.image != null) {
                image = picture.image;
            }
            if (picture.exif != null) {
                exif = picture.exif;
            }
            if (picture.border != null) {
                border = picture.border;
            }
        }
    }
}
