/*
 * Downloads an update package into the cache folder under the url's file name. On success it hands
 * the file to the system installer through a content Uri. On failure it logs the error and shows a
 * toast.
 */
package com.belnelix.xiaoqingshu.splash.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.FileUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;

import java.io.File;

import io.reactivex.functions.Consumer;

/**
 * 下载新版本安装包，下载完成后打开系统安装界面
 */
public class UpdateManager {

    /**
     * Used for the package name and to start the installer.
     */
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void downloadNewVersion(String url) {
        UIUtils.showToast("正在下载新版本");
        // The file name comes from the url's last path segment, so two urls that end alike write
        // to the same file.
        OkGoClient.download(url, FilePathUtils.getCachePath(), FileUtils.getUrlFileName(url))
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        install(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        UIUtils.showToast("新版本下载失败");
                    }
                });
    }

    /**
     * 安装包通过 ApkFileProvider 交给系统安装界面
     */
    private void install(File apk) {
        // The authority must match a file provider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Read permission lets the installer open the content Uri. A new task is needed because
        // the context need not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
