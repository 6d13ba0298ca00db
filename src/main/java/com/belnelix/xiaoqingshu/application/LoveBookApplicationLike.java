/*
 * Holds the real startup logic behind Tinker. onBaseContextAttached installs MultiDex and then
 * Tinker patching, and onCreate publishes this object and the Application through
 * LoveBookApplicationContext before configuring HTTP, logging, the database, crash capture, the
 * network receiver and the image cropper. initSdk is static and reads the Application back from
 * LoveBookApplicationContext, so it only works after onCreate has stored it. Image loading for
 * both the cropper and push notifications goes through the shared ImageLoader, and the push
 * callbacks open message, detail, customer service and web view screens with the stored
 * application context.
 */
package com.belnelix.xiaoqingshu.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.multidex.MultiDex;
import android.widget.ImageView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.application.crash.CrashHandler;
import com.belnelix.xiaoqingshu.db.GreenDaoManager;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.http.MySPCookieStore;
import com.belnelix.xiaoqingshu.http.receiver.NetworkConnectChangedReceiver;
import com.belnelix.xiaoqingshu.message.ZhichiCustomerClient;
import com.belnelix.xiaoqingshu.message.activity.MessageActivity;
import com.belnelix.xiaoqingshu.message.activity.MessageDetailsActivity;
import com.belnelix.xiaoqingshu.utils.NetworkUtil;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;
import com.selrilio.timsdk.push.BelneLixPushMsg;
import com.selrilio.timsdk.push.BelnelixPushMessagePresenter;
import com.selrilio.timsdk.push.IBelnelixPushMessagePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.tendcloud.tenddata.TCAgent;
import com.yalantis.ucrop.UCrop;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * @describe ApplicationLike： 将所有接口的实现放在这里
 **/
public  class  LoveBookApplicationLike  extends DefaultApplicationLike {

    /**
     * Assigned in onCreate; the private init helpers read it, so they are only valid after that
     * assignment.
     */
    private Application mApplication;

    /**
     * Tinker creates this object from the class name given in LoveBookApplication and passes its
     * computed arguments, which go unchanged to DefaultApplicationLike.
     */
    public LoveBookApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = getApplication();

        // Published first because initSdk and the push callbacks read the delegate and context
        // from LoveBookApplicationContext rather than from this object.
        LoveBookApplicationContext.setApplicationLike(this);
        LoveBookApplicationContext.setContext(mApplication);


        //初始化Handler
        UIUtils.initHandler();

        //初始化OkGo
        initOkGo();

        //初始化Logger
        initLogger();

        //GreenDao数据库
        GreenDaoManager.init(mApplication);

        //崩溃信息捕捉
        CrashHandler.getInstance().init(mApplication);

        //注册网络监听
        registerNetworkConnectChangedReceiver();

        //裁剪图片加载库的配置
        UCrop.setImageLoader(new UCrop.ImageLoader() {
            @Override
            public void loadImage(Context context, ImageView imageView, String url) {
                ImageLoader.loadImage(context, url, imageView);
            }

            @Override
            public Bitmap getBitmap(Context context, String path) {
                return ImageLoader.getBitmap(context, path);
            }
        });

    }


    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before Beta.installTinker so that classes in secondary dex files
        // can be loaded once patching starts.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    //===========================================================
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Lets callers that hold only this delegate register activity lifecycle callbacks on the
        // Application.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    //===========================================================

    /**
     * 初始化OkGo网络请求框架
     */
    private void initOkGo() {
        // Builds one OkHttpClient with logging, timeouts and a cookie jar, then installs it in the
        // OkGo singleton together with shared headers and a no-cache policy.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");    //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        // The body-level logger is attached only when the installed app is flagged debuggable, so
        // other builds do not log request and response bodies.
        if ((mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            builder.addInterceptor(loggingInterceptor);                             //添加OkGo默认debug日志
        }

        // 60000 ms gives each of read, write and connect a one-minute limit.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        // Cookies set by responses are kept in MySPCookieStore and sent from it on later requests.
        builder.cookieJar(new CookieJarImpl(new MySPCookieStore(mApplication)));

        //全局公共头
        HttpHeaders headers = new HttpHeaders();
        // Every OkGo request carries these two headers through addCommonHeaders below.
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", NetworkUtil.getDefaultUserAngent());

        // init runs first in the chain; the following setters configure the same singleton it
        // returns.
        OkGo.getInstance().init(mApplication)                     //必须调用初始化
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，不使用缓存
                .setOkHttpClient(builder.build())               //设置OkHttpClient
                .addCommonHeaders(headers);                     //公共头信息
    }

    /**
     * 初始化Logger日志搭配
     */
    private void initLogger() {
        // methodCount 0 drops the call-stack block from each entry, and the fixed tag groups all
        // Logger output under one tag.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .methodCount(0)         // How many method line to show
                .methodOffset(7)        // Hides internal method calls up to offset
                .tag("❤❤❤❤Love❤❤❤❤")  // Global tag for every log
                .build();
        // Logger prints nothing without an adapter; this one sends output to logcat in the format
        // built above.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    /**
     * 注册网络监听广播
     */
    private void registerNetworkConnectChangedReceiver() {
        // Registering only when the process name equals the package name restricts the receiver to
        // the main process; in any other process, or when getCurProcessName returns null, nothing
        // is registered.
        if (mApplication.getApplicationInfo().packageName.equals(getCurProcessName(mApplication.getApplicationContext()))) { // 防止多进程时候注册多个广播
            NetworkConnectChangedReceiver mReceiver = new NetworkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //监听广播条件
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // The receiver is registered on the Application, so it stays active for the life of
            // the process.
            mApplication.registerReceiver(mReceiver, filter); //动态注册
        }
    }

    /**
     * 获取当前运行的进程名称
     *
     * @param context 传入application或活动上下文即可
     * @return 返回进程名
     */
    private static String getCurProcessName(Context context) {
        // Finds the current process name by matching this pid against the running-process list
        // from ActivityManager.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Reached when no listed process has this pid; the caller then skips registration.
        return null;
    }

    //静态方法 初始化 Bugly 崩溃统计, TCAgent 统计和推送
    public static void initSdk() {
        // Bugly初始化
        Bugly.init(LoveBookApplicationContext.getContext(), "YOUR_BUGLY_APP_ID", true);

        //初始化TCAgent统计
        TCAgent.init(LoveBookApplicationContext.getContext());
        // TCAgent also reports uncaught exceptions, in addition to the CrashHandler installed in
        // onCreate.
        TCAgent.setReportUncaughtExceptions(true);


        // Gives the push SDK the launcher icon and a set of callbacks; each callback uses the
        // stored application context, so initSdk requires onCreate to have run.
        BelnelixPushMessagePresenter.getInstance().initPushSdk(LoveBookApplicationContext.getContext(), R.mipmap.ic_launcher, new IBelnelixPushMessagePresenter.PushInterface() {
            @Override
            public void loadImage(Context context, ImageView imageView, String url) {
                ImageLoader.loadImage(context, url, imageView);
            }

            @Override
            public void openCostomerService() {
                ZhichiCustomerClient.getInstance().startCustomerService(LoveBookApplicationContext.getContext());
            }

            @Override
            public void openDetails(String id) {
                MessageDetailsActivity.open(LoveBookApplicationContext.getContext(), id);// 打开消息详情
            }

            @Override
            public void detailsItemClick(BelneLixPushMsg item) {
                // A click whose item, child data or jump URL is missing does nothing instead of
                // opening a web view without a URL.
                if (item == null || item.getChildData() == null || item.getChildData().getJumpUrl() == null)
                    return;
                WebViewActivity.open(LoveBookApplicationContext.getContext(), item.getChildData().getJumpUrl());
            }

            @Override
            public Class getMainClass() {
                // MessageActivity is the class handed to the push SDK when it asks for the main
                // screen.
                return MessageActivity.class;
            }
        });


    }

}
