/*
 * Drives editing of one page of a Work. It either restores an existing page's saved layout, or
 * builds a new page from selected photos and has the repository create a layout, then asks the
 * view to draw it. Before drawing, photo transforms are copied onto the layout's composite
 * pictures by matching source. Text and photo edits rebuild the layout, and switchLayout steps
 * through a cached queue of candidate layouts around the page's current layout id.
 */
package com.belnelix.xiaoqingshu.edit.presenter;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.belnelix.xiaoqingshu.base.ThrowableConsumer;
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository;
import com.belnelix.xiaoqingshu.detail.repository.LayoutQueue;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.contract.PageEditContract;
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView;
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView;
import com.belnelix.xiaoqingshu.edit.repository.PageEditRepository;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.view.text.CustomTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Date;
import java.util.List;

public class PageEditPresenter implements PageEditContract.Presenter {

    private PageEditContract.View mView;
    private Work mWorkInfo;
    private Page mPage;
    private String mPageTag;
    /**
     * Last layout received from the repository, read by preGotoTextEdit and setTransfrom.
     */
    private Layout mLayout;
    /**
     * Candidate layouts for switchLayout; cleared when createLayoutAndDraw gets a new layout, and
     * refilled by switchLayout or replaced by setLayouts.
     */
    private LayoutQueue mLayoutQueue;
    private PageEditRepository mPageEditRepository;

    public PageEditPresenter(PageEditContract.View view) {
        mView = view;
        mPageEditRepository = new PageEditRepository();
        mLayoutQueue = new LayoutQueue();
    }

    /**
     * The cast assumes the WorkInfo is a Work; any other type throws ClassCastException.
     */
    @Override
    public void startEdit(WorkInfo workInfo, Page page, Layout layout) {
        mWorkInfo = (Work) workInfo;
        mPage = page;
        mPageTag = mPage.getTag();
        mView.setTitleData(mPage);
        restoreLayoutAndDraw();
    }

    @Override
    public void startAdd(WorkInfo workInfo, List<PhotoEntry> selectedPhotos) {
        mWorkInfo = (Work) workInfo;
        mPage = new Page(selectedPhotos);
        mPageTag = "";
        mView.setTitleData(mPage);
        createLayoutAndDraw();
    }

    private void createLayoutAndDraw() {
        mPageEditRepository.createLayout(mPage)
                .subscribe(new Consumer<Layout>() {
                    @Override
                    public void accept(Layout layout) throws Exception {
                        mLayout = layout;
                        // The page records the new layout id so switchLayout can step from it.
                        mPage.setLayoutId(layout.getId());
                        // Cached candidates are dropped so the next switchLayout reloads them for
                        // the changed page.
                        mLayoutQueue.clear();
                        List<Photo> photoList = mPage.getPhotos();
                        List<CompositePicture> compositePictureList = layout.getPayload().getPicture();
                        // Each photo's transform is copied onto every composite picture whose
                        // image equals the photo's src. When two photos share a src, the later one
                        // in the list wins, and pictures with no matching photo keep the layout's
                        // own transform.
                        for (Photo photo : photoList) {
                            for (CompositePicture compositePicture : compositePictureList) {
                                if(compositePicture.getImage().equals(photo.getSrc())) {
                                    compositePicture.setTransform(photo.getTransform());
                                }
                            }
                        }
                        mView.drawPage(layout);
                    }
                }, new ThrowableConsumer("创建版式失败"));
    }

    private void restoreLayoutAndDraw() {
        mPageEditRepository.restoreLayout(mPage)
                .subscribe(new Consumer<Layout>() {
                    @Override
                    public void accept(Layout layout) throws Exception {
                        mLayout = layout;
                        List<CompositePicture> compositePictureList = layout.getPayload().getPicture();
                        // Uses the same transform matching as createLayoutAndDraw, but leaves the
                        // stored layout id and the cached candidates unchanged.
                        for (CompositePicture compositePicture : compositePictureList) {
                            for (Photo photo : mPage.getPhotos()) {
                                if(compositePicture.getImage().equals(photo.getSrc())) {
                                    compositePicture.setTransform(photo.getTransform());
                                }
                            }
                        }
                        mView.drawPage(layout);
                    }
                }, new ThrowableConsumer("打开版式失败"));
    }

    @Override
    public Page getPage() {
        return mPage;
    }

    @Override
    public void setDateTag(Date dateTag) {
        mPage.setDateTag(dateTag);
    }

    @Override
    public void updateText(String text) {
        mPage.setText(text);
        createLayoutAndDraw();
    }

    /**
     * Checks whether the page text still leaves room for photos. The shared text config gets the
     * page text as its chapter, setFont on a CustomTextView emits a line count, that count is
     * stored on the page, and textToImageOK answers. On true, the photo editor opens at position 0
     * with no source view; on false, the view shows the too-much-text message.
     */
    @Override
    public void checkAddPhoto() {
        LayoutRepository.getInstance().getTextConfig()
                .flatMap(new Function<Text, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Text text) throws Exception {
                        text.setChapter(mPage.getText());
                        return new CustomTextView(LoveBookApplicationContext.getContext()).setFont(text);
                    }
                })
                .flatMap(new Function<Integer, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Integer lineNumber) throws Exception {
                        mPage.setLineNumber(lineNumber);
                        return LayoutRepository.getInstance().textToImageOK(mPage);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean find) throws Exception {
                        if(find) {
                            preGotoPhotoEdit((CompositePictureMediaView)null);
                        } else {
                            mView.showMessageDialog(ResourceUtils.getString(R.string.text_too_much));
                        }
                    }
                }, new ThrowableConsumer("检查是否可加图片出错"));
    }

    @Override
    public void preGotoTextEdit() {
        mView.gotoTextEdit(mWorkInfo, mLayout);
    }

    @Override
    public void applyPhotoEdit(List<Photo> photos) {
        mPage.setPhotos(photos);
        createLayoutAndDraw();
    }

    /**
     * concat subscribes to the repository only after the cached queue completes, and firstElement
     * stops at the first non-empty queue, so a filled cache means no repository request. If both
     * are empty, nothing is emitted and the layout stays as it is.
     */
    @Override
    public void switchLayout(final boolean next) {
        Observable.concat(Observable.just(mLayoutQueue), mPageEditRepository.getEnableLayouts(mPage))
                .filter(new Predicate<LayoutQueue>() {
                    @Override
                    public boolean test(LayoutQueue layouts) throws Exception {
                        return !Format.isEmpty(layouts);
                    }
                })
                .firstElement()
                .toObservable()
                .subscribe(new Consumer<LayoutQueue>() {
                    @Override
                    public void accept(LayoutQueue layoutQueue) throws Exception {
                        // Repository results are cached only when the cache is empty, so later
                        // switches reuse them.
                        if(mLayoutQueue.isEmpty()) {
                            mLayoutQueue.addAll(layoutQueue);
                        }
                        Layout layout;
                        String id = mPage.getLayoutId();
                        // next and previous pick the neighbour of the current layout id in the
                        // queue. The chosen id is stored on the page before the view switches.
                        if (next) {
                            layout = layoutQueue.next(id);
                        } else {
                            layout = layoutQueue.previous(id);
                        }
                        mPage.setLayoutId(layout.getId());
                        mView.switchLayout(layout);
                    }
                }, new ThrowableConsumer("切换版式失败"));
    }

    @Override
    public boolean pageModified() {
        return !mPageTag.equals(mPage.getTag());
    }

    @Override
    public void setTransfrom(List<Photo> images) {
        // Does nothing until a layout with a picture list exists; otherwise applies the same src
        // matching and redraws the stored layout.
        if(mLayout != null && mLayout.getPayload() != null && mLayout.getPayload().getPicture() != null) {
            List<CompositePicture> picture = mLayout.getPayload().getPicture();
            for (Photo image : images) {
                for (CompositePicture compositePicture : picture) {
                    if (compositePicture.getImage().equals(image.getSrc())) {
                        compositePicture.setTransform(image.getTransform());
                    }
                }
            }
            mView.drawPage(mLayout);
        }
    }

    @Override
    public void preGotoPhotoEdit(CompositePictureMediaView editImage) {
        // Without a source view the editor opens at the first photo; otherwise it opens at the
        // index of the photo whose src matches the view's image.
        int position = editImage == null ? 0 : getPosition(editImage.getData().getImage());
        mView.getImgageSize(mPage.getPhotos());
        mView.gotoPhotoEdit(mWorkInfo.getId(), mPage, position, editImage);
    }

    /**
     * Returns the index of the first photo whose src equals image, or 0 when none matches, so an
     * unknown image also opens at the first photo.
     */
    private int getPosition(String image) {
        List<Photo> photoList = mPage.getPhotos();
        for (int i = 0; i < photoList.size(); i++) {
            if(photoList.get(i).getSrc().equals(image)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Finds the position from the view's image data: a CompositePicture by its image, a Photo by
     * its src. Any other data type still requests image sizes but opens no editor.
     */
    public void preGotoPhotoEdit(CustomImageView editImage) {
        mView.getImgageSize(mPage.getPhotos());
        if(editImage.mImageData instanceof CompositePicture) {
        mView.gotoPhotoEdit(mWorkInfo.getId(), mPage, getPosition(((CompositePicture)editImage.mImageData).getImage()), editImage);
        } else if(editImage.mImageData instanceof Photo) {
            mView.gotoPhotoEdit(mWorkInfo.getId(), mPage, getPosition(((Photo)editImage.mImageData).getSrc()), editImage);
        }
    }

    /**
     * Replaces the photos without rebuilding or redrawing, unlike applyPhotoEdit.
     */
    public void setPhotos(List<Photo> pageImagePhoto) {
        mPage.setPhotos(pageImagePhoto);
    }

    /**
     * A null list is ignored; otherwise it replaces the cached queue, so switchLayout steps
     * through these layouts without a repository call.
     */
    public void setLayouts(List<Layout> layouts) {
        if(layouts != null) {
            mLayoutQueue.clear();
            mLayoutQueue.addAll(layouts);
        }
    }
}
