/*
 * Copies each page photo's transform onto every picture slot of a layout whose image equals that
 * photo's source. This way a restored layout keeps the page's crop settings. The page is fixed at
 * construction, and accept runs once per emitted layout.
 */
package com.belnelix.xiaoqingshu.detail.presenter;

import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;

import io.reactivex.functions.Consumer;

//遍历，找到裁剪框数据,放入模型
public class ChangeDataConsumer implements Consumer<Layout> {
    private Page mPage;

    public ChangeDataConsumer(Page page) {
        mPage = page;
    }

    @Override
    public void accept(Layout layout) throws Exception {
        for (CompositePicture compositePicture : layout.getPayload().getPicture()) {
            for (Photo photo : mPage.getPhotos()) {
                // Matching uses exact string equality. If several photos share a source, the last
                // one in the page's list wins, because its transform is set last.
                if (compositePicture.getPicture().getImage().equals(photo.getSrc())) {
                    compositePicture.getPicture().setTransform(photo.getTransform());
                }
            }
        }
    }
}
