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
 * Holds a view's size and margins before a change (1) and the target values read from the matching
 * layout visual (2).
 */
public class ViewInfo {  //control state before and after changes

    private int[] size1;        //修改前大小
    private int[] position1;    //修改前位置

    private int[] size2;        //修改后大小
    private int[] position2;    //修改后位置

    private View mView;

    public ViewInfo(View view, Layout layout) {
        mView = view;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        // Taken from FrameLayout params, so the view must sit in a FrameLayout or the cast throws.
        size1 = new int[]{layoutParams.width, layoutParams.height};
        position1 = new int[]{layoutParams.leftMargin,layoutParams.topMargin};
        Visual visual = getVisual(layout);
        // With no matching visual, size2 and position2 stay null, so callers must check them
        // before use.
        if(visual == null){
            return;
        }

        // An empty size or position becomes {0,0}.
        if(!Format.isEmpty(visual.getSize())){           //could be empty
            size2 = LayoutSizeUtils.getSize(visual.getSize());
        }else{
            size2 = new int[]{0,0};
        }

        if(!Format.isEmpty(visual.getPosition())){
            position2 = LayoutSizeUtils.getPosition(visual.getPosition());
        }else{
            position2 = new int[]{0,0};
        }
    }

    private Visual getVisual(Layout layout){

        if(mView == null || mView.getTag() == null){
            return null;
        }
        String filePath;

        // Glide keeps its request in the view tag, so the image URL is read from the view instead
        // of the tag.
        if (mView.getTag() instanceof GenericRequest && mView instanceof CustomImageView) {    //glide view tag不能过滤、处理、修改或返回
            filePath = ((CustomImageView) mView).getUrl();
        }else{
            filePath = (String) mView.getTag();
        }

        if(filePath == null){
            return null;
        }

        // Pictures are matched on their transformed URLs and checked before text; text is matched
        // on the raw tag against the chapter.
        for(CompositePicture picture : layout.getPayload().getPicture()){
            if(TransFormUtils.Companion.getUrl(filePath).equals(TransFormUtils.Companion.getUrl(picture.getImage()))){
                return picture;
            }
        }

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

    public int[] getPosition1() {
        return position1;
    }

    public int[] getSize1() {
        return size1;
    }

    public int[] getPosition2() {
        return position2;
    }

    public int[] getSize2() {
        return size2;
    }
}
