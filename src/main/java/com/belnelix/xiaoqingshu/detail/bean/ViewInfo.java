/*
 * Built for one view and the Layout it belongs to. The view's current width, height, left margin
 * and top margin are read from its FrameLayout.LayoutParams. The matching visual is then found by
 * the view's tag, first among the layout's pictures by normalized URL, then among its texts by
 * chapter. The target size and position come from that visual through LayoutSizeUtils.
 */
package com.belnelix.xiaoqingshu.detail.bean;

import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.request.GenericRequest;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Visual;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;
import com.belnelix.xiaoqingshu.transform.TransFormUtils;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils;

/**
 * Holds a view's size and margins before a change and the target values after it, read from the
 * matching layout visual.
 */
public class ViewInfo {  //control state before and after changes

    /**
     * Size arrays are {width, height} and position arrays are {leftMargin, topMargin}.
     */
    private int[] sizeBefore;        //修改前大小
    private int[] positionBefore;    //修改前位置

    private int[] sizeAfter;        //修改后大小
    private int[] positionAfter;    //修改后位置

    private View mView;

    public ViewInfo(View view, Layout layout) {
        mView = view;
        // The view's parent must give it FrameLayout.LayoutParams, otherwise this cast throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        sizeBefore = new int[]{layoutParams.width, layoutParams.height};
        positionBefore = new int[]{layoutParams.leftMargin,layoutParams.topMargin};
        Visual visual = getVisual(layout);
        // With no matching visual, sizeAfter and positionAfter stay null, so callers must check
        // them before use.
        if(visual == null){
            return;
        }

        // An empty size or position string gives {0,0} rather than leaving the field null.
        if(!Format.isEmpty(visual.getSize())){           //could be empty
            sizeAfter = LayoutSizeUtils.getSize(visual.getSize());
        }else{
            sizeAfter = new int[]{0,0};
        }

        if(!Format.isEmpty(visual.getPosition())){
            positionAfter = LayoutSizeUtils.getPosition(visual.getPosition());
        }else{
            positionAfter = new int[]{0,0};
        }
    }

    /**
     * Reads mView, so the constructor must assign mView before calling it. Returns null when there
     * is no tag, no path, or no match.
     */
    private Visual getVisual(Layout layout){

        if(mView == null || mView.getTag() == null){
            return null;
        }
        String filePath;

        // When Glide has put its request in the tag, the tag is not a path, so the URL comes from
        // the CustomImageView instead. Any other non-String tag throws ClassCastException on the
        // cast below.
        if (mView.getTag() instanceof GenericRequest && mView instanceof CustomImageView) {    //glide view tag不能过滤、处理、修改或返回
            filePath = ((CustomImageView) mView).getUrl();
        }else{
            filePath = (String) mView.getTag();
        }

        if(filePath == null){
            return null;
        }

        // Pictures are searched first, and both sides go through TransFormUtils.getUrl before
        // comparing, so a path matching a picture never reaches the text search.
        for(CompositePicture picture : layout.getPayload().getPicture()){
            if(TransFormUtils.Companion.getUrl(filePath).equals(TransFormUtils.Companion.getUrl(picture.getImage()))){
                return picture;
            }
        }

        // Texts are matched by plain string equality of the path against the chapter, with no URL
        // normalization.
        for(Text text:layout.getPayload().getText()){
            if(filePath.equals(text.getChapter())){
                return text;
            }
        }
        return null;
    }

    public View getView() {
        return mView;
    }

    public int[] getPositionBefore() {
        return positionBefore;
    }

    public int[] getSizeBefore() {
        return sizeBefore;
    }

    public int[] getPositionAfter() {
        return positionAfter;
    }

    public int[] getSizeAfter() {
        return sizeAfter;
    }
}
