/*
 * Serves the settings screen: it loads the user for the header, measures and clears the image disk
 * cache, opens the app's market page and logs out. cacheSize is shared state between the calls.
 * calculateCacheSize fills it on an io thread, and clearCache resets it to empty once the memory
 * cache is cleared. getCacheSize returns the last value, so a read before any measurement gives an
 * empty string.
 */
package com.belnelix.xiaoqingshu.setting.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;
import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.setting.contract.SettingContract;
import com.belnelix.xiaoqingshu.utils.FileSizeUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the old settings menu: the user header, the image cache size and clearing, rating
 * the app in a market, and log out.
 */
public class SettingPresenter implements SettingContract.Presenter {

    private SettingContract.View mView;
    /**
     * Empty until the first measurement, and empty again after clearing.
     */
    private String cacheSize = "";

    public SettingPresenter(SettingContract.View view) {
        mView = view;
    }

    @Override
    public void calculateCacheSize() {
        Observable.just(0)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        // Measures the image disk-cache folder under the app cache dir; a missing
                        // folder gives 0B.
                        cacheSize = FileSizeUtils.getAutoFileOrFilesSize(LoveBookApplicationContext.getContext().getCacheDir() + "/image_manager_disk_cache");
                        return cacheSize;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void clearCache() {
        Observable.just(0)
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        // Disk clearing runs on an io thread. Memory clearing then follows on the
                        // main thread, only after the disk step succeeds.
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
                        // Empty rather than 0B, so a reader sees no size until the next
                        // measurement.
                        cacheSize = "";
                    }
                });
    }

    @Override
    public void loadUser() {
        // No scheduler is set here, so the consumer runs on whatever thread the repository emits
        // on.
        UserReopository.getInstance().getUser()
                .subscribe(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo info) throws Exception {
                        mView.fullUser(info.getUser().getBelnelix());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void logout() {
        // The stored user is removed before the login screen opens.
        UserReopository.getInstance().removeUser();
        mView.startLogin();
    }

    @Override
    public void toScoreApp(Context context) {
        // A market: link opens the app's page in whichever store handles it; with no store
        // installed, the catch shows a toast instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIUtils.showToast("未找到应用市场");
        }
    }

    @Override
    public String getCacheSize() {
        return cacheSize;
    }
}
