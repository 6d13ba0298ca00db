/*
 * Builds QQ share bundles from a ShareInfo and hands them to the Tencent SDK for QQ chat, QQ zone,
 * or a QQ zone post with images. For QQ chat, getQQBundle picks either a local-image bundle, which
 * first saves the bitmap to the cache folder on the io thread, or a link bundle; the SDK call then
 * runs in the subscriber. Each entry point casts the given Context to Activity, so callers must
 * pass an Activity. Only failures give feedback, as toasts; completion and cancel do nothing.
 */
package com.belnelix.xiaoqingshu.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.SDCardUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class QQShareHelper {

    public static void shareToQQ(final Context context, ShareInfo shareInfo) {
        getQQBundle(shareInfo)
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) throws Exception {
                        // For the image bundle this runs on the main thread because getImageBundle
                        // observes there; createInstance is called again for every share.
                        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                        tencent.shareToQQ((Activity) context, bundle, new IUiListener() {

                            @Override
                            public void onComplete(Object o) {

                            }

                            @Override
                            public void onError(UiError uiError) {
                                UIUtils.showToast("QQ分享失败");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors while building the bundle, such as saving the bitmap, end up here
                        // and show a toast saying something failed before sharing.
                        throwable.printStackTrace();
                        UIUtils.showToast("QQ分享前出错");
                    }
                });
    }

    public static void shareToQQZone(final Context context, ShareInfo shareInfo) {
        // Built synchronously; ShareClient only calls this when the ShareInfo has no bitmap, so
        // only the link form is needed.
        Bundle bundle = getQZoneBundle(shareInfo);
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        tencent.shareToQzone((Activity) context, bundle, new IUiListener() {

            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {
                UIUtils.showToast("QQ空间分享失败");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private static Bundle getQZoneBundle(ShareInfo shareInfo) {
        Bundle params = new Bundle();
        params.putString("appName", "小情书");
        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getDescription());
        params.putString("targetUrl", shareInfo.getUrl());
        params.putInt("req_type", 1);

        // QQ zone takes imageUrl as a list. The thumbnail is added only when there is no bitmap
        // and Format.isHttp accepts it; otherwise the share has no image.
        if (shareInfo.getImage() == null && Format.isHttp(shareInfo.getThumbnail())) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(shareInfo.getThumbnail());
            params.putStringArrayList("imageUrl", arrayList);
        }

        return params;
    }


    public static void publishToQzone(final ArrayList<String> imageUrls, final Context context) {
        final Bundle params = new Bundle();
        // req_type is 3 here, compared with 1 for the link bundles and 5 for the local-image
        // bundle; the summary is the fixed text shown.
        params.putInt("req_type", 3);
        params.putString("summary", "说说正文");
        params.putStringArrayList("imageUrl", imageUrls);
        // The SDK call is posted to the main handler, so this method can be called from any
        // thread; params and imageUrls are captured for that later run.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                tencent.publishToQzone((Activity) context, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {
                        UIUtils.showToast("QQ空间分享失败");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    private static Observable<Bundle> getQQBundle(ShareInfo shareInfo) {
        // A non-null bitmap selects the image bundle. Otherwise the link bundle is wrapped with
        // Observable.just, so both cases go to the same subscriber.
        if (shareInfo.getImage() != null) {
            return getImageBundle(shareInfo);
        } else {
            return getBundle(shareInfo);
        }
    }

    private static Observable<Bundle> getBundle(ShareInfo shareInfo) {
        Bundle params = new Bundle();
        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getDescription());
        params.putString("targetUrl", shareInfo.getUrl());
        params.putString("appName", "小情书");
        params.putInt("req_type", 1);
        // Here imageUrl is a single string, unlike the list used for QQ zone, and it is set only
        // for a thumbnail that Format.isHttp accepts.
        if (shareInfo.getImage() == null && Format.isHttp(shareInfo.getThumbnail())) {
            params.putString("imageUrl", shareInfo.getThumbnail());
        }
        return Observable.just(params);
    }

    private static Observable<Bundle> getImageBundle(ShareInfo shareInfo) {
        // The file write runs on the io scheduler, and the bundle is delivered on the main thread,
        // where shareToQQ calls the SDK.
        return Observable.just(shareInfo)
                .map(new Function<ShareInfo, Bundle>() {
                    @Override
                    public Bundle apply(ShareInfo shareInfo) throws Exception {
                        // The bitmap is written as <current millis>.jpg in the cache path. That
                        // full path is stored back on shareInfo, then put in the bundle as
                        // imageLocalUrl.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        SDCardUtils.saveBitmap(shareInfo.getImage(), FilePathUtils.getCachePath(), fileName);
                        shareInfo.setImagePath(FilePathUtils.getCachePath() + "/" + fileName);

                        Bundle bundle = new Bundle();
                        bundle.putString("appName", "小情书");
                        bundle.putString("imageLocalUrl", shareInfo.getImagePath());
                        bundle.putInt("req_type", 5);

                        return bundle;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
