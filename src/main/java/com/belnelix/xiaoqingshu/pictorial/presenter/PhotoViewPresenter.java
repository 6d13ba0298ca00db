/*
 * Keeps the photo list for a photo viewer behind its contract. setPhotos stores the caller's list
 * reference, getPhotos returns that same reference, and deletePhoto removes an entry by index from
 * it, so the removal shows in the caller's list too.
 */
package com.belnelix.xiaoqingshu.pictorial.presenter;

import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.contract.PhotoViewContract;

import java.util.List;

public class PhotoViewPresenter implements PhotoViewContract.Presenter {
    private PhotoViewContract.View mView;
    private List<PhotoEntry> mPhotos;

    public PhotoViewPresenter(PhotoViewContract.View view) {
        this.mView = view;
    }

    @Override
    public void setPhotos(List<PhotoEntry> photos) {
        mPhotos = photos;
    }

    @Override
    public List<PhotoEntry> getPhotos() {
        return mPhotos;
    }

    @Override
    public void deletePhoto(int position) {
        mPhotos.remove(position);
    }
}
