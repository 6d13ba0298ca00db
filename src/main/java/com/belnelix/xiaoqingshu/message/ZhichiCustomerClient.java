/*
 * Decides how to open customer service from the boot configuration. The lazily created singleton
 * subscribes to BootInfoManager's boot info. A customer-service URL that starts with the app's own
 * scheme prefix goes to UriResolveUtisl, any other URL leads to openSobot, and a boot-info error
 * shows a toast.
 */
package com.belnelix.xiaoqingshu.message;

import android.content.Context;

import com.belnelix.xiaoqingshu.splash.bean.BootInfo;
import com.belnelix.xiaoqingshu.utils.BootInfoManager;
import com.belnelix.xiaoqingshu.utils.NetworkUtil;
import com.belnelix.xiaoqingshu.utils.SystemUtil;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.utils.UriResolveUtisl;

import io.reactivex.functions.Consumer;

public class ZhichiCustomerClient {

    private static ZhichiCustomerClient instance;

    private ZhichiCustomerClient() {
    }

    /**
     * Double-checked lock: the outer null test avoids locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static ZhichiCustomerClient getInstance() {
        if (instance == null) {
            synchronized (ZhichiCustomerClient.class) {
                if (instance == null) {
                    instance = new ZhichiCustomerClient();
                }
            }
        }
        return instance;
    }

    public void startCustomerService(Context context) {
        // Each call subscribes again. If the success consumer throws, for example on a null URL,
        // RxJava 2 passes the exception to the error consumer, which shows the same toast.
        BootInfoManager.INSTANCE.getBootinfo().subscribe(new Consumer<BootInfo>() {
            @Override
            public void accept(BootInfo bootInfo) throws Exception {

                String customerServiceUrl = bootInfo.getCustomerServiceUrl();

                if (customerServiceUrl.startsWith("ichuyeqingshu")) {
                    UriResolveUtisl.INSTANCE.resolve(context, customerServiceUrl);
                }

                else {
                    openSobot(context);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UIUtils.showToast("boot数据错误");
            }
        });
    }

    public void openSobot(Context context) {
    }

    /**
     * Joins brand, model, app version name, the word Android and the OS version, in that order, as
     * five slash-separated fields.
     */
    private static String getUserData() {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(SystemUtil.getDeviceBrand());
        stringBuilder.append("/");
        stringBuilder.append(SystemUtil.getSystemModel());
        stringBuilder.append("/");
        stringBuilder.append(NetworkUtil.getAppVersionName());
        stringBuilder.append("/");
        stringBuilder.append("Android");
        stringBuilder.append("/");
        stringBuilder.append(SystemUtil.getSystemVersion());
        return stringBuilder.toString();
    }



}
