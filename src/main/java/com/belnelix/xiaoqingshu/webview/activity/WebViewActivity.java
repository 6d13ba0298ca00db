/*
 * Hosts a com.tencent.smtt WebView page inside the app and bridges it to native screens, payment,
 * sharing, login cookies and image picking. The static open helpers put the url and flags into the
 * intent, and initData sets up the clients, registers JsInterface under the name firstpage and
 * loads the url. Page scripts call JsInterface methods, which mostly hop to the UI thread and
 * answer through mWebView.callSuccess or callError keyed by a function name. The activity calls
 * window-level JS functions on resume, pause, back and the more button. Picked images are handled
 * in onActivityResult under codes 11 and 12, the same numbers given as gallery types, and local
 * image files are then served to the page by shouldInterceptRequest.
 */
package com.belnelix.xiaoqingshu.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.application.crash.AppManager;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.db.BaseModuleClient;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.detail.activity.DetailActivity;
import com.belnelix.xiaoqingshu.detail.holder.WorkShareDialog;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.MySPCookieStore;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.login.activity.LoginActivity;
import com.belnelix.xiaoqingshu.message.ZhichiCustomerClient;
import com.belnelix.xiaoqingshu.newedit.activity.WebEditImageActivity;
import com.belnelix.xiaoqingshu.newedit.bean.NavBarBean;
import com.belnelix.xiaoqingshu.newedit.utils.Base64Utils;
import com.belnelix.xiaoqingshu.newedit.view.WebViewInterface;
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.pictorial.activity.PictorialActivity;
import com.belnelix.xiaoqingshu.setting.activity.ValidateActivity;
import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.UriResolveUtisl;
import com.belnelix.xiaoqingshu.view.MyWebView;
import com.belnelix.xiaoqingshu.view.ProgressChromeClient;
import com.belnelix.xiaoqingshu.webview.bean.PreviewImagesInfo;
import com.belnelix.xiaoqingshu.webview.bean.RequestPay;
import com.belnelix.xiaoqingshu.webview.bean.WebAcEvBean;
import com.belnelix.xiaoqingshu.webview.contract.WebViewContract;
import com.belnelix.xiaoqingshu.webview.js2javabean.SelectImage;
import com.belnelix.xiaoqingshu.webview.presenter.WebViewPresenter;
import com.belnelix.xiaoqingshu.webview.repository.PayResultHolder;
import com.belnelix.xiaoqingshu.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both the presenter contract view and the web view interface, so the presenter and the
 * web view can call back into this screen for dialogs, navigation and the Activity/Context.
 */
public class WebViewActivity extends BaseActivity implements WebViewContract.View, WebViewInterface.ViewInterFace {

    /**
     * Set true by the page's setHeader call; once true, back presses go to the page's
     * window.clickBack instead of WebView history, so the page decides how back behaves.
     */
    private boolean isLoadFinish;
    /**
     * 显示错误的视图
     */
    private View mErrorView;

    /**
     * Bound through the layout by the base class before initView and initData run, since both use
     * it directly.
     */
    MyWebView mWebView;
    /**
     * Single-file chooser callback from the openFileChooser variants; answered in onActivityResult
     * under request code 11.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Multi-file chooser callback from onShowFileChooser; answered alongside uploadFile in
     * onActivityResult under request code 11.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Raised when the page starts a payment through pay and lowered again in onResume.
     */
    private boolean IsOpenPay;

    private WebViewPresenter mPresenter;

    private MaterialDialog mProgressDialog;
    private ProgressChromeClient mProgressChromeClient;
    /**
     * Lower and upper pick counts for the file-chooser gallery; the page sets them with
     * selectImage before triggering a file input, and onActivityResult resets both to 1 after each
     * code-11 result.
     */
    private int min = 1;
    private int max = 1;
    ImageView mIvBack;

    /**
     * Starts the page in a new task, so it works from a non-Activity context, and appends v3=true
     * to the url's query string.
     */
    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Uri.Builder adds the parameter after any existing ones, so a url without a query gains
        // ?v3=true and one with a query gains &v3=true.
        intent.putExtra("url", Uri.parse(url).buildUpon().appendQueryParameter("v3", String.valueOf(true)).build().toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same url rewrite as open, but started for a result with request code 0, so the caller
     * receives what saveWorkCover sets through setResult.
     */
    public static void openResult(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", Uri.parse(url).buildUpon().appendQueryParameter("v3", String.valueOf(true)).build().toString());
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Passes the url unchanged (no v3 parameter) and sets full_screen, which makes initView hide
     * the toolbar and show the floating back image instead.
     */
    public static void openWithoutHeader(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("full_screen", true);
        context.startActivity(intent);
    }

    /**
     * Keeps the url unchanged and carries an order JSON string that the page later pulls through
     * preOrder.
     */
    public static void pictorialOrder(Context context, String url, String orderJson) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("order_json", orderJson);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param url
     * @param clickMore 是否自动点击 更多；
     */
    public static void open(Context context, String url, boolean clickMore) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", Uri.parse(url).buildUpon().appendQueryParameter("v3", String.valueOf(true)).build().toString());
        // click_more makes setHeader tap the more button as soon as the page first reports its
        // header.
        intent.putExtra("click_more", clickMore);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Full-screen mode swaps the toolbar for mIvBack, which routes to the same onBackPressed
        // logic as the toolbar back action.
        if (getIntent().getBooleanExtra("full_screen", false)) {
            hideToolbar();
            mIvBack.setVisibility(View.VISIBLE);
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        setTitle(getString(R.string.app_name));
        // The more button does no native work; it only asks the page to run its own
        // window.clickButton handler.
        setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.loadJs("javascript:window.clickButton();");
            }
        });
        setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * EventBus subscriber; any WebAcEvBean posted while this activity is registered (from initData
     * to onDestroy) is turned into a success or error callback to the page under the bean's
     * function name, with the request data echoed on error.
     */
    @Subscribe
    public void webFunResult(WebAcEvBean bean) {
        if (bean.isSuccess()) {
            mWebView.callSuccess(bean.getFunName(), bean.getResult());
        } else {
            mWebView.callError(bean.getFunName(), bean.getErrorMsg(), bean.getRequestData());
        }
    }

    @Override
    protected void initData(Intent intent) {
        // Registers for EventBus before anything else so that WebAcEvBean results, including the
        // one posted from onActivityResult, reach webFunResult.
        EventBus.getDefault().register(this);
        mPresenter = new WebViewPresenter(this);
        WebViewActivity.JsInterface ji = new WebViewActivity.JsInterface();
        String url = intent.getStringExtra("url");
        // mWebChromeClient forwards progress to mProgressChromeClient, which is created on the
        // next line; loadUrl runs last, so it exists before any progress event can arrive.
        mWebView.setWebChromeClient(mWebChromeClient);
        mProgressChromeClient = new ProgressChromeClient((ProgressBar) findViewById(R.id.progress));
        // The inline client handles load errors, custom-scheme navigation and local-file image
        // requests.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                error(view);
            }

            // Only acts when an error view is present: it hides the web view, shows the error view
            // and makes a tap reload the page and swap the two views back.
            public void error(final WebView webView) {
                if (mErrorView != null) {
                    webView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            webView.reload();
                            mErrorView.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri != null && uri.toString().contains("ichuyeqingshu://")) {
                    return UriResolveUtisl.INSTANCE.resolve(WebViewActivity.this,uri);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            // Serves local image files to the page through fake localhost urls, such as the ones
            // onActivityResult builds for chooseImage.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response[] = {null};
                // The one-element array only holds the optional response; a null entry means fall
                // through to the default request handling.
                if (url.contains("http://localhost/file://")) {
                    try {
                        String path = Uri.parse(url.replace("http://localhost/file://", "")).getPath();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the image header, so no bitmap is
                        // allocated; outMimeType stays null when the file is missing or not a
                        // decodable image, and then the request falls through.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        if (options.outMimeType != null) {
                            FileInputStream streamData = new FileInputStream(path);
                            // The response is always labelled image/png whatever the real format
                            // is; the stream is handed to the WebView, which reads the file from
                            // it.
                            response[0] = new WebResourceResponse("image/png", "UTF-8", streamData);
                        }

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (response[0] != null) {
                    return response[0];
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        // Page scripts reach JsInterface as window.firstpage; only methods marked
        // @JavascriptInterface are visible to them.
        mWebView.addJavascriptInterface(ji, "firstpage");


        // The user agent is extended before loadUrl so that the very first request already carries
        // the frombook marker.
        String agent = mWebView.getSettings().getUserAgentString() + " frombook";
        mWebView.getSettings().setUserAgentString(agent);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (IsOpenPay) {
            IsOpenPay = false;
        }
        // Resumes page audio each time the screen returns to the foreground; onPause asks the page
        // to stop it.
        mWebView.loadJs("javascript:window.PlayAudio();");
        // PayResultHolder.result is a static flag; when set, the cached pictorial photos are
        // dropped, the page is told through window.payComplete, and the flag is cleared so the
        // notice fires once.
        if (PayResultHolder.result) {
            BaseModuleClient.getInstance().remove("pictorial_photos");
            mWebView.loadJs("javascript:window.payComplete();");
            PayResultHolder.result = false;
        }
        // The Otto bus registration is paired with the unregister in onPause, so this activity
        // only receives those events while in the foreground.
        OttoBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.loadJs("javascript:window.StopAudio();");
        OttoBus.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Before the page has called setHeader, back walks WebView history and closes the activity
        // once there is no history left.
        if (!isLoadFinish) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            // After setHeader the page owns back navigation, so the activity only asks it to run
            // window.clickBack; the page can close the activity through close or closeAll.
            mWebView.loadJs("javascript:window.clickBack();");
        }

    }

    @Override
    public void changMusic() {
        mWebView.loadJs("javascript:window.ChangeMusic();");
    }

    @Override
    public void gotoBindPhone() {
        ValidateActivity.open(this, ValidateActivity.BIND_PHONE_NUMBER);
    }

    @Override
    public void gotoSelectWork(String product, int minPage) {
        NewMainActivity.open(this, "2");
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog = DialogFactory.createSaveBuilder(WebViewActivity.this).progress(true, 0).show();
    }

    /**
     * mProgressDialog also holds message dialogs, so a message is dropped while a progress dialog
     * is on screen instead of stacking a second dialog.
     */
    @Override
    public void showMessageDialog(String msg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = DialogFactory.createBuilder(this).content(msg).positiveText("我知道了").show();
    }

    @Override
    public void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Every file-chooser entry point stores its callback and opens the same gallery; only
     * onShowFileChooser supplies the multi-file callback, the others the single-file one.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
            Log.i("test", "openFileChooser 1");
            uploadFile = callback;
            openFileChooseProcess();
        }

        public void openFileChooser(ValueCallback<Uri> callback) {
            Log.i("test", "openFileChooser 2");
            uploadFile = callback;
            openFileChooseProcess();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressChromeClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            Log.i("test", "openFileChooser 3");
            uploadFile = callback;
            openFileChooseProcess();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
            uploadFiles = filePathCallback;
            openFileChooseProcess();
            // Returning true tells the WebView that the app will answer filePathCallback itself,
            // which happens in onActivityResult.
            return true;
        }
    };

    private void openFileChooseProcess() {
        // Gallery type 11 matches the request code that onActivityResult treats as a file-chooser
        // result; min and max come from the page's last selectImage call or the default of 1.
        GalleryBuilder.from(this).type(11).minPickPhoto(min).maxPickPhoto(max).start();
    }

    /**
     * Methods called by page scripts through window.firstpage; they run off the main thread, which
     * is why most of them post their view and activity work through runOnUiThread.
     */
    public class JsInterface {
        @JavascriptInterface
        public final void changemusic(final String all) {

        }

        @JavascriptInterface
        public final void createWork(String name, int ProductCode) {

        }

        @JavascriptInterface
        public final void PageTo(int NowPageNum) {

        }


        @JavascriptInterface
        public final void PreviewOK() {

        }

        @JavascriptInterface
        public final void useNewApi() {

        }

        /**
         * Sets title, more text and back label from the page and marks the page as loaded, which
         * switches onBackPressed to page-driven back.
         */
        @JavascriptInterface
        public final void setHeader(final String title, final String more, final String back) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLoadFinish = true;
                    setTitle(title);
                    setMoreText(more);
                    setBack(back);
                    // For screens opened with click_more, the more action is fired right away and
                    // isLoadFinish is put back to false, so back presses again follow WebView
                    // history.
                    if (getIntent().getBooleanExtra("click_more", false)) {
                        mDtvMore.callOnClick();
                        isLoadFinish = false;
                    }
                }
            });

        }

        @JavascriptInterface
        public final void close() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * 点击获取授权
         *
         * @param data
         */
        @JavascriptInterface
        public final void login(String data) {
            // Looks up the app's cookies for a domain the page names and returns them, or starts a
            // re-login flow when none exist.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the app's own pages are given its cookies.
                    if (!MySPCookieStore.isServiceUrl(mWebView.getUrl())) {
                        mWebView.callError("login", "not the app's page", data);
                        return;
                    }
                    String domain = JSON.parseObject(data).getString("domain");
                    if (!domain.startsWith("http")) {
                        domain = "http://" + domain;
                    }
                    // Cookies come from OkGo's shared cookie store, so the page receives the
                    // session of the native HTTP client; each is sent in Cookie.toString form.
                    List<Cookie> cookies = OkGo.getInstance().getCookieJar().getCookieStore().getCookie(HttpUrl.parse(domain));
                    List<String> cookieList = new ArrayList<>();
                    for (Cookie cookie : cookies) {
                        cookieList.add(cookie.toString());
                    }
                    // An empty list is treated as an expired login; the current page url is stored
                    // in NewMainActivity.OPENURL before the dialog appears.
                    if (cookieList.size() != 0) {
                        //已登录
                        mWebView.callSuccess("login", cookieList);
                    } else {
                        //未登录
                        NewMainActivity.OPENURL = mWebView.getUrl();
                        //提示已过期，请重新登录
                        DialogFactory.createBuilder(WebViewActivity.this)
                                .title("登录过期")
                                .content("登录过期，请重新登录！")
                                .positiveText("确定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Confirming clears the stored user, opens login, closes
                                        // every other activity and wipes all stored cookies, so
                                        // the next login starts from an empty session.
                                        UserReopository.getInstance().removeUser();
                                        LoginActivity.open(WebViewActivity.this);
                                        AppManager.getAppManager().finishOther(WebViewActivity.this);
                                        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
                                    }
                                }).build().show();
                    }
                }
            });

        }


        @JavascriptInterface
        public void openPrint(String url) {
            // Empty urls are ignored; custom-scheme urls are resolved natively and any other url
            // opens in a new WebViewActivity with the v3 parameter added.
            if (TextUtils.isEmpty(url)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (url.contains("ichuyeqingshu://")) {
                        UriResolveUtisl.INSTANCE.resolve(WebViewActivity.this,url);
                    } else {
                        WebViewActivity.open(WebViewActivity.this, url);
                    }

                }
            });
        }


        @JavascriptInterface
        public void open(String url) {
            // Like openPrint, but a plain url opens in full-screen mode without the toolbar and
            // without the v3 parameter.
            if (TextUtils.isEmpty(url)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (url.contains("ichuyeqingshu://")) {
                        UriResolveUtisl.INSTANCE.resolve(WebViewActivity.this,url);
                    } else {
                        WebViewActivity.openWithoutHeader(WebViewActivity.this, url);
                    }
                }
            });
        }

        /**
         * Hands the uri straight to UriResolveUtisl without checking for the custom scheme.
         */
        @JavascriptInterface
        public void openFromUri(String uri) {
            UriResolveUtisl.INSTANCE.resolve(WebViewActivity.this, uri);
        }

        @JavascriptInterface
        public final void pay(String data) {
            // The flag is raised even for empty data; only non-empty payment JSON reaches the
            // presenter.
            IsOpenPay = true;
            Logger.d(data);
            if (!TextUtils.isEmpty(data)) {
                mPresenter.pay(WebViewActivity.this, data);
            }
        }

        /**
         * 客户端内支付
         */
        @JavascriptInterface
        public final void requestPay(String obj) {
            // Stores only the order part of the parsed RequestPay in a static field of
            // WXPayEntryActivity, where it stays until something else reads or replaces it.
            WXPayEntryActivity.orderData = JSON.parseObject(obj, RequestPay.class).getOrder();
        }

        /**
         * 关闭
         */
        @JavascriptInterface
        public final void closeAll() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * 启动客服
         */
        @JavascriptInterface
        public final void openCustomerService() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZhichiCustomerClient.getInstance().startCustomerService(WebViewActivity.this);
                }
            });
        }

        /**
         * The JSON fields are read on the calling thread and captured by the UI-thread runnable
         * that builds the share dialog.
         */
        @JavascriptInterface
        public final void share(String data) {
            JSONObject object = JSON.parseObject(data);
            String title = object.getString("title");
            String description = object.getString("description");
            String url = object.getString("url");
            String thumbnail = object.getString("thumbnail");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WorkShareDialog shareDialog = new WorkShareDialog(WebViewActivity.this);
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setDescription(description);
                    shareInfo.setTitle(title);
                    shareInfo.setThumbnail(thumbnail);
                    shareInfo.setUrl(url);
                    // The web-share flag marks the share as coming from a web page rather than
                    // from a work.
                    shareInfo.setWebShare(true);
                    shareDialog.setShareInfo(shareInfo);
                    shareDialog.show();
                }
            });
        }

        /**
         * Only stores the counts; they take effect when the page next opens a file input, through
         * openFileChooseProcess.
         */
        @JavascriptInterface
        public final void selectImage(int minCount, int maxCount) {
            min = minCount;
            max = maxCount;
        }

        @JavascriptInterface
        public final void audioStart() {
            // Skips the UI hop once the activity is finishing or destroyed, so no script is run
            // against a torn-down web view.
            if (isDestroyed() || isFinishing()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadJs("javascript:window.audioStart();");
                }
            });
        }

        @JavascriptInterface
        public final void qinghuakan(String prodcutId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PictorialActivity.open(WebViewActivity.this, prodcutId);
                }
            });
        }

        /**
         * Returns the order_json extra set by pictorialOrder to the page by calling
         * window.PreOrder with it.
         */
        @JavascriptInterface
        public final void preOrder() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String data = getIntent().getStringExtra("order_json");
                    // The JSON text is placed as is between single quotes, so the page receives it
                    // as a string argument; a missing extra is formatted as the text null.
                    mWebView.loadJs(String.format("javascript:window.PreOrder('%s');", data));
                }
            });
        }

        /**
         * {
         * "index": 0,
         * "list": [
         * "string"
         * ]
         * }
         *
         * @param uriList
         */
        @JavascriptInterface
        public final void viewImages(final String uriList) {
            // Expects the JSON shape shown above; Gson maps it to PreviewImagesInfo and the
            // preview opens at the given index.
            if (TextUtils.isEmpty(uriList)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PreviewImagesInfo imagesInfo = new Gson().fromJson(uriList, PreviewImagesInfo.class);
                    PreviewImageActivity.open(WebViewActivity.this, imagesInfo.getList(), imagesInfo.getIndex());
                }
            });
        }

        @JavascriptInterface
        public final void selectWork(String type, int workId) {
            NewMainActivity.open(WebViewActivity.this, "2");
        }

        @JavascriptInterface
        public final void editImage(final String data) {
            // Empty data is answered with an error right away; otherwise the raw data and the
            // callback name editImage are handed to WebEditImageActivity.
            if (TextUtils.isEmpty(data)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.callError("editImage","data is null",data);
                    }
                });
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebEditImageActivity.Companion.open(WebViewActivity.this, data, "editImage");
                    }catch (Exception e) {
                        mWebView.callError("editImage",e.getMessage(),data);
                    }

                }
            });
        }

        @JavascriptInterface
        public final void downloadImage(final String data) {
            if (TextUtils.isEmpty(data)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.callError("downloadImage","data is null",data);
                    }
                });

                return;
            }
            try {
                // The path is read from the JSON on the calling thread; a parse failure lands in
                // the catch below instead of in the Rx error handler.
                final String path = JSON.parseObject(data).getString("path");
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // The file is converted to Base64 on an IO thread and the result is
                        // delivered on the main thread, so the page gets the image text through
                        // callSuccessBase64.
                        e.onNext(Base64Utils.INSTANCE.imageToBase64(path));
                    }
                }).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mWebView.callSuccessBase64("downloadImage",s);
                    }
                }, new Consumer<java.lang.Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.callError("downloadImage",throwable.getMessage(),data);
                            }
                        });

                    }
                });

            } catch (final Exception e) {
                // Exceptions without a message are reported with a fixed fallback text so
                // callError always gets a non-null message.
                if (e.getMessage() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.callError("downloadImage",e.getMessage(),data);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.callError("downloadImage","未知异常",data);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public final void chooseImage(final String data) {
            // Parses min and max counts from data and opens the gallery as type 12; the picked
            // images return to the page through onActivityResult as the chooseImage success.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SelectImage selectImage = JSON.parseObject(data,SelectImage.class);
                        GalleryBuilder.from(WebViewActivity.this).type(12).minPickPhoto(selectImage.getMinCount()).maxPickPhoto(selectImage.getMaxCount()).start();
                    }catch (Exception e) {
                        mWebView.callError("chooseImage",e.getMessage(),data);
                    }

                }
            });
        }

        /**
         * Opens product selection and closes this page in the same call.
         */
        @JavascriptInterface
        public final void selectProduct(int productType) {
            com.belnelix.xiaoqingshu.edit.activity.SelectProductActivity.open(WebViewActivity.this,productType);
            finish();
        }

        /**
         * On success the original workData is echoed back to the page under openWorkDetail; parse
         * or open failures are reported with their message or a fixed fallback.
         */
        @JavascriptInterface
        public final void openWorkDetail(String workData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final WorkInfo info = JSON.parseObject(workData,WorkInfo.class);
                        DetailActivity.open(WebViewActivity.this,info,null,DialogFactory.createProcessBuilder(WebViewActivity.this).build());
                        mWebView.callSuccess("openWorkDetail",workData);
                    }catch (Exception e) {
                        if (e.getMessage() != null) {
                            mWebView.callError("openWorkDetail",e.getMessage(),workData);
                        } else {
                            mWebView.callError("openWorkDetail","未知错误",workData);
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public final void saveWorkCover(final String workData) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WorkInfo info = JSON.parseObject(workData,WorkInfo.class);
                        Intent intent = new Intent();
                        intent.putExtra("coverData",info);
                        // Sets the result only; the caller that used openResult receives coverData
                        // as a Serializable WorkInfo once this activity finishes.
                        setResult(Activity.RESULT_OK,intent);
                    }
                });

            }catch (Exception e) {
                if (e.getMessage() != null) {
                    mWebView.callError("saveWorkCover",e.getMessage(),workData);
                } else {
                    mWebView.callError("saveWorkCover","未知错误",workData);
                }
            }

        }

        @JavascriptInterface
        public final void openWorkList(String workType) {
            NewMainActivity.open(WebViewActivity.this);
        }
    }

    /**
     * Handles gallery results: 12 answers chooseImage, 11 answers the WebView file chooser, and 5
     * does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than 11 that carries no photos posts a WebAcEvBean built from an empty
        // JSON object and stops; webFunResult in this activity then passes it to the page.
        if (requestCode != 11 && (data == null || data.getSerializableExtra("photos") == null)) {
            EventBus.getDefault().post(new WebAcEvBean(new JSONObject().toJSONString()));
            return;
        }
        List<PhotoEntry> paths = null;
        switch (requestCode) {
            case 5:

                break;
            case 12:
                //js 自带的图片选择逻辑
                paths = (List<PhotoEntry>) data.getSerializableExtra("photos");
                Uri[] js_results = new Uri[paths.size()];
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i).getPath();
                    // Each picked original is looked up in PhotoModuleClient to find its
                    // compressed copy, and that copy's file uri is what the page receives.
                    String compressPath = PhotoModuleClient.getInstance().queryByOrigin(path).getCompress();
                    js_results[i] = Uri.fromFile(new File(compressPath));
                }
                List<String> js_success_results = new ArrayList<>();
                for (Uri uri : js_results) {
                    js_success_results.add("http://localhost/"+ uri.toString());
                }
                JSONObject object = new JSONObject();
                object.put("album",js_success_results);
                // The page gets a JSON object whose album array holds one localhost url per picked
                // image, in pick order.
                mWebView.callSuccess("chooseImage",object.toJSONString());
                break;
            case 11:
                if (data != null && data.getSerializableExtra("photos") != null) {
                    paths = (List<PhotoEntry>) data.getSerializableExtra("photos");
                    Uri[] results = new Uri[paths.size()];
                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i).getPath();
                        results[i] = Uri.fromFile(new File(path));
                    }
                    if (uploadFile != null) {
                        // The single-file callback receives only the first pick, while the
                        // multi-file callback receives the whole array.
                        uploadFile.onReceiveValue(results[0]);
                    }
                    if (uploadFiles != null) {
                        uploadFiles.onReceiveValue(results);
                    }
                } else {
                    // On cancel only one waiting callback is answered with null, the single-file
                    // one first, and it is cleared so it is not answered twice.
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(null);
                        uploadFile = null;
                    } else if (uploadFiles != null) {
                        uploadFiles.onReceiveValue(null);
                        uploadFiles = null;
                    }
                }
                // The pick limits go back to 1 after every code-11 result, so a later file input
                // allows one image unless the page calls selectImage again.
                min = 1;
                max = 1;
                break;
            default:
                break;
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void setNavBar(NavBarBean.ButtonBean left, String title, NavBarBean.ButtonBean right, Function0<Unit> leftAction, Function0<Unit> rightAction) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
