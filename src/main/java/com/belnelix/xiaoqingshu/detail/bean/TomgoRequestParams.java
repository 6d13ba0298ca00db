/*
 * Request body built from a Page. It holds one PhotoRequest per photo, the page text, and a
 * lineNumber computed from that text with StringUtils.getGraphemeLength.
 */
package com.belnelix.xiaoqingshu.detail.bean;

import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.newedit.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TomgoRequestParams {

    private List<PhotoRequest> image;
    private String text;
    private int lineNumber;

    public TomgoRequestParams(){}

    public TomgoRequestParams(Page page) {
        setPage(page);
    }

    /**
     * The list is cleared and reused, so calling setPage again replaces the photos instead of
     * adding to them; a page with null photos leaves an empty list.
     */
    public void setPage(Page page){
        if(image == null){
            image = new ArrayList<>();
        }else{
            image.clear();
        }

        if(page.getPhotos() != null){
            for(Photo photo:page.getPhotos()){
                image.add(new PhotoRequest(photo));
            }
        }

        text = page.getText();
        // lineNumber is only recomputed here; setText alone leaves the old value.
        lineNumber = StringUtils.getGraphemeLength(text, null);
    }

    public List<PhotoRequest> getImage() {
        return image;
    }

    public void setImage(List<PhotoRequest> image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
