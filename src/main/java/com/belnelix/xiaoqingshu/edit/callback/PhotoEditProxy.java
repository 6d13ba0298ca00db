/*
 * Routes edit requests to one handler: text edits pass a Text bean, and photo edits arrive as
 * either view type through two onPhotoEdit overloads.
 */
package com.belnelix.xiaoqingshu.edit.callback;

import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;

public interface PhotoEditProxy {

    void onPhotoEdit(CompositePictureMediaView pictureView);

    void onTextEdit(Text text);

    void onPhotoEdit(CustomImageView customImageView);

}
