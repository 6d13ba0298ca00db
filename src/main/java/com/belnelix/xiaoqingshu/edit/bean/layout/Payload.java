/*
 * Serializable content of a layout page: size, colour, image, and lists of text and picture
 * elements matched by int id. replacePicture and replaceText merge an incoming element into the
 * stored one with the same id, clearText blanks every chapter, and deleteElement removes one
 * element. These methods iterate the lists directly, so text and picture must be set before
 * calling them.
 */
package com.belnelix.xiaoqingshu.edit.bean.layout;

import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Payload implements Serializable {
    private static final long serialVersionUID = 8400930274705866186L;
    private String id;
    private int[] size;

    private String color;

    private String image;


    private List<Text> text;
    private List<CompositePicture> picture;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<CompositePicture> getPicture() {
        return picture;
    }

    public void setPicture(List<CompositePicture> picture) {
        this.picture = picture;
    }

    public List<Text> getText() {
        return text;
    }

    public void setText(List<Text> text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns size[0] divided by size[1], e.g. {1080, 1920} gives 0.5625; size needs two entries.
     */
    public float getScale() {
        return size[0] * 1.0f / size[1];
    }

    public void replacePicture(CompositePicture image) {

        for (CompositePicture item : picture) {
            // Only the first picture with an equal id is merged; a null image matches nothing.
            if (image != null && image.getId() == item.getId()) {
                item.replace(image);
                break;
            }
        }
    }

    public void replaceText(Text text) {
        // Without a break, every text sharing the id is merged.
        for (Text item : this.text) {
            if (text != null && text.getId() == item.getId()) {
                item.replace(text);
            }
        }
    }

    public void clearText(){
        for(Text text : this.text){
            text.setChapter("");
        }
    }

    public void deleteElement(int id) {
        Iterator<Text> textIterator = text.iterator();
        while (textIterator.hasNext()) {
            // Texts are searched first and the method returns on a hit, so a picture with the same
            // id then survives.
            if(id == textIterator.next().getId()){
                textIterator.remove();
                return;
            }
        }

        Iterator<CompositePicture> pictureIterator = picture.iterator();
        while (pictureIterator.hasNext()) {
            if (id == pictureIterator.next().getId()) {
                pictureIterator.remove();
                break;
            }
        }
    }
}
