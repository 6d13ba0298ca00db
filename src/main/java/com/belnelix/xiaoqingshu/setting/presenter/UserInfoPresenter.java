/*
 * Drives the user settings screen. It loads the signed-in user from UserReopository, lets the view
 * change the nickname or head photo, measures and clears the image disk cache, and logs out.
 * Nickname and head edits both change mBelnelixUser in place and then go through uploadUserInfo,
 * which saves the user, fetches it again and refreshes the view; the progress dialog is shown
 * before and dismissed on success or failure. Cache work runs on the io scheduler and reports back
 * on the main thread, and the last measured size is kept in cacheSize for getCacheSize.
 */
package com.belnelix.xiaoqingshu.setting.presenter;

import android.text.TextUtils;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.edit.bean.event.UserInfoRefreshEvent;
import com.belnelix.xiaoqingshu.exception.ErrorRequestException;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.http.upload.QsUpload;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUser;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.setting.contract.UserInfoContract;
import com.belnelix.xiaoqingshu.utils.FileSizeUtils;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.upyun.library.CyUpload;
import com.upyun.library.bean.UploadRes;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;

/**
 * Presenter for the user info screen. The user is edited in place through mBelnelixUser, so
 * setNewNickName and setNewHead assume loadUser has already delivered a user.
 */
public class UserInfoPresenter implements UserInfoContract.Presenter {

    private UserReopository mUserReopository;
    private UserInfoContract.View mView;
    /**
     * Last size text from calculateCacheSize; it is "" until the first measurement finishes, and
     * again after clearCache.
     */
    private String cacheSize = "";
    /**
     * The editable user object. It is null until loadUser's success consumer runs and is replaced
     * when a failed save refetches the user.
     */
    private BelnelixUser mBelnelixUser;

    public UserInfoPresenter(UserInfoContract.View view) {
        mView = view;
        mUserReopository = UserReopository.getInstance();
    }

    @Override
    public void loadUser() {
        // Keeps the Belnelix part of the fetched user for later edits, then hands the full info to
        // the view. A failure is only printed, so the view stays unfilled and mBelnelixUser keeps
        // its old value.
        mUserReopository.getUser()
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo belnelixUserInfo) throws Exception {
                        mBelnelixUser = belnelixUserInfo.getUser().getBelnelix();
                        mView.fullUser(belnelixUserInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void calculateCacheSize() {
        Observable.just(0)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        // Measures the image_manager_disk_cache folder under the app cache dir.
                        // The field is written here on the io thread, before the text reaches the
                        // view on the main thread.
                        cacheSize = FileSizeUtils.getAutoFileOrFilesSize(LoveBookApplicationContext.getContext().getCacheDir() + "/image_manager_disk_cache");
                        return cacheSize;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mView.setCashDetail(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public String getCacheSize() {
        return cacheSize;
    }

    @Override
    public void setNewNickName(String nickName) {
        // A null or empty nickname is ignored without feedback; otherwise the dialog opened here
        // is closed by one of uploadUserInfo's consumers.
        if (!TextUtils.isEmpty(nickName)) {
            mView.showProgressDialog();
            mBelnelixUser.setNickname(nickName);
            uploadUserInfo();
        }
    }

    @Override
    public void setNewHead(String head) {
        // Only a non-empty value that Format.isHttp rejects is uploaded, so passing back an
        // already hosted URL does nothing. The file is uploaded first, and the user is saved only
        // from the success callback.
        if (!TextUtils.isEmpty(head) && !Format.isHttp(head)) {
            mView.showProgressDialog();
            QsUpload.INSTANCE.uploadAssets(head, new CyUpload.UploadProgressSingle() {
                @Override
                public void success(UploadRes uploadRes) {
                    // The local user gets the hosted URL before the save. If the save then fails,
                    // mBelnelixUser is fetched again from the server.
                    mBelnelixUser.setHeadPhoto(uploadRes.getUrl());
                    uploadUserInfo();
                }

                @Override
                public void error(Pair<String, Integer> pair) {
                    // An upload failure ends the flow here with a toast saying the image upload
                    // failed, followed by the pair's first member; no save is attempted.
                    UIUtils.showToast("图片上传失败" + pair.component1());
                    mView.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void clearCache() {
        Observable.just(0)
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        // The disk cache is cleared on the io thread; the memory cache is cleared
                        // afterwards on the main thread in the consumer.
                        ImageLoader.clearDiskCache();
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        ImageLoader.clearMemory();
                        cacheSize = "";
                    }
                });
    }

    @Override
    public void logout() {
        // The stored user is removed before the view is sent to the login screen.
        UserReopository.getInstance().removeUser();
        mView.startLogin();
    }

    /**
     * Saves mBelnelixUser, then fetches the user again so the view shows what the server now holds.
     */
    private void uploadUserInfo() {
        // flatMap ignores the Boolean from the save and only moves on to getUser; an error in
        // either step goes straight to the error consumer.
        UserReopository.getInstance().uploadUserInfo(mBelnelixUser)
                .flatMap(new Function<Boolean, ObservableSource<BelnelixUserInfo>>() {
                    @Override
                    public ObservableSource<BelnelixUserInfo> apply(Boolean aBoolean) throws Exception {
                        return UserReopository.getInstance().getUser();
                    }
                })
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo belnelixUserInfo) throws Exception {
                        mView.dismissProgressDialog();
                        mView.fullUser(belnelixUserInfo);
                        // Other screens are told through OttoBus that the user changed, after this
                        // view has been refilled.
                        OttoBus.getInstance().post(new UserInfoRefreshEvent());
                        UIUtils.showToast("修改成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.dismissProgressDialog();
                        throwable.printStackTrace();
                        // The kept user is the object that was edited, so it is fetched again from
                        // the server; the refused edit is then not sent with later saves.
                        mUserReopository.updateUser().subscribe(new Consumer<BelnelixUserInfo>() {
                            @Override
                            public void accept(BelnelixUserInfo belnelixUserInfo) throws Exception {
                                mBelnelixUser = belnelixUserInfo.getUser().getBelnelix();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                            }
                        });
                        // Only an ErrorRequestException gets a toast. Code 1004 shows that the
                        // nickname is taken, 1005 that it was changed too often, and any other
                        // code a generic failure text; other throwables are only printed. For
                        // example, a 1005 reply closes the dialog, starts the refetch and shows
                        // the too-often toast.
                        if (throwable instanceof ErrorRequestException) {
                            switch (((ErrorRequestException) throwable).getCode()) {
                                case 1004:
                                    UIUtils.showToast("该昵称已经被占用");
                                    break;
                                case 1005:
                                    UIUtils.showToast("昵称修改过于频繁");
                                    break;
                                default:
                                    UIUtils.showToast("修改失败");
                            }
                        }
                    }
                });
    }
}
