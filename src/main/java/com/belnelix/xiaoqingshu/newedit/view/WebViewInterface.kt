/*
 * Bridges JavaScript in a MyWebView to native screens. Each @JavascriptInterface method takes a
 * JSON string from the page, parses it, starts a native action such as sharing, payment, image
 * picking or returning cookies, and answers through webView.callSuccess or callError keyed by the
 * function name. Outcomes produced elsewhere reach the page as EventBus events, which is why the
 * instance registers in init and must be released with destroy. The hosting screen supplies
 * ViewInterFace for finishing, returning results and drawing the navigation bar.
 */
package com.belnelix.xiaoqingshu.newedit.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.JavascriptInterface

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext
import com.belnelix.xiaoqingshu.application.crash.AppManager
import com.belnelix.xiaoqingshu.base.DialogFactory
import com.belnelix.xiaoqingshu.data.user.UserReopository
import com.belnelix.xiaoqingshu.detail.activity.DetailActivity
import com.belnelix.xiaoqingshu.detail.holder.WorkShareDialog
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo
import com.belnelix.xiaoqingshu.http.MySPCookieStore
import com.belnelix.xiaoqingshu.login.activity.LoginActivity
import com.belnelix.xiaoqingshu.message.ZhichiCustomerClient
import com.belnelix.xiaoqingshu.newedit.activity.NewWebViewActivity
import com.belnelix.xiaoqingshu.newedit.activity.WebEditImageActivity
import com.belnelix.xiaoqingshu.newedit.bean.NavBarBean
import com.belnelix.xiaoqingshu.newedit.bean.PayBean
import com.belnelix.xiaoqingshu.newedit.bean.WebShareBean
import com.belnelix.xiaoqingshu.newedit.bean.WebviewEventBean
import com.belnelix.xiaoqingshu.newedit.utils.Base64Utils
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder
import com.belnelix.xiaoqingshu.utils.UriResolveUtisl
import com.belnelix.xiaoqingshu.utils.luban.Luban
import com.belnelix.xiaoqingshu.view.MyWebView
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity
import com.belnelix.xiaoqingshu.webview.bean.WXPayRequest
import com.belnelix.xiaoqingshu.webview.bean.WebAcEvBean
import com.belnelix.xiaoqingshu.webview.js2javabean.SelectImage
import com.telbeno.queue.threadpool.Threadpool
import com.google.gson.Gson
import com.obbevo.library.utils.rxjava.schedulers.SchedulerProvider
import com.lzy.okgo.OkGo
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class WebViewInterface(viewInterface:ViewInterFace , myWebView:MyWebView) {

    private val viewInterFace: ViewInterFace = viewInterface
    private val webView: MyWebView = myWebView

    /**
     * Registration happens at construction, so the instance stays subscribed to the default
     * EventBus until destroy() is called.
     */
    init{
        EventBus.getDefault().register(this)
    }

    /**
     * Forwards results that other screens post on EventBus to the page under the function name the
     * event carries. On failure the errorMsg is wrapped in a Throwable so callError can read its
     * message, and requestData is echoed back.
     */
    @Subscribe
    fun webFunResult(webAcEvBean:WebAcEvBean){
        if (webAcEvBean.isSuccess){
            callSuccess(webAcEvBean.funName,webAcEvBean.result)
        }else{
            callError(webAcEvBean.funName,Throwable(webAcEvBean.errorMsg),webAcEvBean.requestData)
        }
    }

    @JavascriptInterface
    fun showShareMenu(json:String){
        // Alias for requestShare, so the page can use either name with the same JSON.
        requestShare(json)
    }

    @JavascriptInterface
    fun requestShare(json: String) {
        // Parsing happens inside the subscription, so malformed JSON lands in the error callback
        // and is reported under requestShare.
        Observable.just(json).compose(SchedulerProvider.getInstance().applySchedulers()).subscribe({
        val webShareBean = JSON.parseObject(json, WebShareBean::class.java)
        val shareDialog = WorkShareDialog(viewInterFace.getContext())
        // Only a webPage share without a thumbnail gets a snapshot of the WebView's current
        // drawing as its bitmap.
        if (webShareBean.media != null && webShareBean.media == "webPage"){
            val webPage = webShareBean.webPage
            if (webPage.thumbnail == null){
                // The drawing cache is enabled only long enough to build it; createBitmap copies
                // it before it is disabled, and an immutable ARGB_8888 copy is what the dialog
                // receives.
                webView.isDrawingCacheEnabled = true
                webView.buildDrawingCache()
                val bitmap = Bitmap.createBitmap(webView.drawingCache)
                webView.isDrawingCacheEnabled = false
                webShareBean.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888,false)
            }
        }
        // When the dialog rejects the bean, the page gets a generic request error with its
        // original JSON.
        if (!shareDialog.setWebShareBean(webShareBean)){
            callError("requestShare", Throwable("request error"),json)
        }
        }, { callError("requestShare", it, json) })
    }

    @Subscribe
    fun payResult(resp: BaseResp){
        callSuccess("requestPay",resp)
    }

    /**
     * 在客户端打开作品详情
     */
    @JavascriptInterface
    fun openWorkDetail(json: String){
        // Success is reported as soon as DetailActivity.open returns, so it means the screen was
        // requested, not that it was shown.
        Observable.just(json).compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe( {
                    val workInfo = JSON.parseObject(json, WorkInfo::class.java)
                    DetailActivity.open(viewInterFace.getContext(),workInfo,null, DialogFactory.createProcessBuilder(viewInterFace.getContext()).build())
                    callSuccess("openWorkDetail",json)
                },{
                    callError("openWorkDetail",it,json)
                })

    }

    @JavascriptInterface
    fun saveWorkCover(json: String){
        Observable.just(json).compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe( {
                    val workInfo = JSON.parseObject(json, WorkInfo::class.java)
                    // Returns the parsed WorkInfo to the host under the coverData extra with
                    // RESULT_OK.
                    viewInterFace.setResult(Activity.RESULT_OK, Intent().putExtra("coverData", workInfo))
                    callSuccess("saveWorkCover",json)
                },{
                    callError("saveWorkCover",it,json)
                })
    }

    /**
     * Forwards on the calling thread, whereas callError always posts to the main thread first.
     */
    fun callSuccess(funName:String,json:Any){
        webView.callSuccess(funName,json)
    }

    fun callError(funName: String,e: Throwable,request :String){
        // A Throwable without a message still yields an error, with fixed fallback text. The
        // request is echoed so the page can match the failure to its call.
        runOnUiThread(Consumer<Any> {  if (e.message != null){
                webView.callError(funName,e.message,request)
            }else{
                webView.callError(funName,"未知错误",request)
            } 
        })
    }
    
    
    @JavascriptInterface
    fun openWorkList(json: String){
        // The JSON argument is ignored; the main screen is opened through the thread pool's
        // main-thread runner.
        Threadpool.getmInstance().onMainThread(Runnable{
            NewMainActivity.open(viewInterFace.getContext())
        })
    }


    /**
     * token expire
     */
    @JavascriptInterface
    fun logOut(){
        // Nothing is cleared until the user confirms. Confirming removes the stored user, opens
        // LoginActivity, then finishes activities through AppManager. Also reached from login when
        // no cookie exists.
        runOnUiThread(Consumer<Any> {
            DialogFactory.createBuilder(viewInterFace.getContext())
                    .title("登录过期")
                    .content("登录过期，请重新登录！")
                    .positiveText("确定")
                    .onPositive { dialog, which ->
                        UserReopository.getInstance().removeUser()
                        LoginActivity.open(viewInterFace.getContext())
                        AppManager.getAppManager().loginoutFinishActivity()
                    }.build().show()
        })
    }


    @JavascriptInterface
    fun closeWindow(json:String){
        // The JSON is broadcast as a WebviewEventBean before finishing, so subscribers get it
        // while this screen closes.
        EventBus.getDefault().post(WebviewEventBean(json))
        viewInterFace.finish()
    }

    @JavascriptInterface
    fun closeWindow(){
        viewInterFace.finish()
    }

    /**
     * Emits one dummy value observed on the Android main thread, so the action runs there
     * asynchronously even when called from it. Every action here ignores the emitted 0.
     */
    fun runOnUiThread(action:Consumer<Any>){
        Observable.just(0).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(action)
    }

    @JavascriptInterface

    fun login(json: String){
        runOnUiThread(Consumer<Any> {
            try {
                // Only the app's own pages are given its cookies.
                if (!MySPCookieStore.isServiceUrl(webView.url)) {
                    throw IllegalStateException("not the app's page")
                }
                // A missing domain leaves url null, and the exception from startsWith is reported
                // through callError as a login error.
                var url = (JSON.parseObject(json)).getString("domain")
                url = if (!url.startsWith("http")){
                    "http://" +url
                }else{
                    url
                }
                var callBack:String? = null
                val cookies = OkGo.getInstance().cookieJar.cookieStore.getCookie(
                        url.toHttpUrlOrNull()
                )
                // Each cookie builds its own object and overwrites callBack, so only the last
                // cookie in the list reaches the page. The cookie's name is the key for its value,
                // alongside the fixed attribute keys.
                cookies.forEach { cookie ->
                    val jsonObject = JSONObject()
                    jsonObject[cookie.name] = cookie.value
                    jsonObject["path"] = cookie.path
                    jsonObject["domain"] = cookie.domain
                    jsonObject["persistent"] = cookie.persistent
                    jsonObject["secure"] = cookie.secure
                    jsonObject["httpOnly"] = cookie.httpOnly
                    jsonObject["hostOnly"] = cookie.hostOnly
                    callBack = jsonObject.toJSONString()
                }
                // No cookie for the domain is treated as an expired session and shows the logOut
                // dialog instead of answering.
                if (callBack == null){
                    logOut()
                }else{
                    callSuccess("login", callBack!!)
                }
            }catch (ex:Exception){
                callError("login",Throwable(ex.message),json)
            }


        })
    }

    @JavascriptInterface

    fun setTabBarIndex(json:String){
        // Parsing runs on the bridge thread before posting, so malformed JSON throws there without
        // an error reply. A missing index reads as 0 through getIntValue and is passed on as text.
        val index = JSON.parseObject(json)
        runOnUiThread {
            NewMainActivity.open(webView.context, index.getIntValue("index").toString())
        }
    }

    /**
     * Wraps a Kotlin lambda in the public Consumer overload, so call sites can use trailing-lambda
     * syntax.
     */
    private fun runOnUiThread(action:()->Unit){
        runOnUiThread(Consumer<Any> {
            action.invoke()
        })
    }

    @JavascriptInterface
    fun openWindow(json: String){
        Observable.just(json).compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe( {
                    val jsonObject = JSON.parseObject(json)
                    val url = jsonObject.getString("path")
                    // A wkWebkit of 0, or an absent value since getIntValue returns 0, opens
                    // WebViewActivity; any other value opens NewWebViewActivity.
                    if (jsonObject.getIntValue("wkWebkit") == 0){
                        WebViewActivity.open(webView.context, url)
                    }else{
                        NewWebViewActivity.open(webView.context, url)
                    }
                    callSuccess("openWindow",json)
                },{
                    callError("openWindow",it,json)
                })
    }

    @JavascriptInterface
    fun openOldWindow(json: String){
        // Unlike openWindow, this parses and starts the activity directly on the bridge thread and
        // reports neither success nor error.
        val url = JSON.parseObject(json).getString("path")
        WebViewActivity.open(viewInterFace.getActivity(), url)
    }

    @JavascriptInterface
    fun setNavbar(json: String){
        Observable.just(json).compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({
                    val navbarBean = JSON.parseObject(json, NavBarBean::class.java)
                    // The two callbacks report taps as clickNavbarLeft and clickNavbarRight with
                    // an empty JSON object. They are events rather than replies; setNavbar itself
                    // sends no success.
                    viewInterFace.setNavBar(navbarBean.left,navbarBean.title,navbarBean.right,{
                        callSuccess("clickNavbarLeft", JSONObject().toJSONString())
                    },{
                      callSuccess("clickNavbarRight", JSONObject().toJSONString())
                    })
                },{
                    callError("setNavbar",it,json)
                })
    }

    @JavascriptInterface
    fun editImage(json: String){
        Observable.just(json).compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({
                    // The raw JSON and the tag editImage go to WebEditImageActivity. No success is
                    // sent here; only an exception while starting it is reported.
                    WebEditImageActivity.open(viewInterFace.getActivity(),json,"editImage")
                },{
                    callError("editImage",it,json)
                })
    }

    @JavascriptInterface
    fun openFromUri(uri:String){
        // The raw URI string is resolved on the main thread and nothing is sent back to the page.
        runOnUiThread(Consumer<Any> { UriResolveUtisl.resolve(webView.context, uri) })
    }

    @JavascriptInterface
    fun requestPay(json: String){
        Observable.just(json).compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe( {
                    val payBean = JSON.parseObject(json, PayBean::class.java)
                    // Only WeChat payments are handled. When isWxPay is false, nothing is launched
                    // and nothing is reported.
                    if (payBean.isWxPay){
                        // The credential string is parsed with Gson, and each WXPayRequest field
                        // is copied into the matching PayReq field.
                        val wxPayRequest: WXPayRequest = Gson().fromJson<WXPayRequest>(payBean.credential, WXPayRequest::class.java)
                        val req = PayReq()
                        req.appId = wxPayRequest.appid
                        req.partnerId = wxPayRequest.partnerid
                        req.prepayId = wxPayRequest.prepayid
                        req.nonceStr = wxPayRequest.noncestr
                        req.timeStamp = wxPayRequest.timestamp
                        req.packageValue = wxPayRequest.`package`
                        req.sign = wxPayRequest.sign
                        val msgApi = WXAPIFactory.createWXAPI(viewInterFace.getActivity(), null)
                        msgApi.registerApp("YOUR_WECHAT_APP_ID")
                        // sendReq only tells whether the request was handed to WeChat, and that is
                        // just logged. The payment result reaches the page through payResult once
                        // a BaseResp is posted on EventBus.
                        val result = msgApi.sendReq(req)
                        Logger.d(if (result) "拉起微信支付成功" else "拉起微信支付失败")
                    }
                },{
                    callError("requestPay",it,json)
                })
    }

    @JavascriptInterface
    fun closeAll(){
        // Calls only the host's finish, like closeWindow, but posted to the main thread.
        runOnUiThread ( Consumer<Any>{
            viewInterFace.finish()
        })
    }

    @JavascriptInterface
    fun openCustomerService(){
        runOnUiThread(Consumer<Any> {
            ZhichiCustomerClient.getInstance().startCustomerService(viewInterFace.getActivity())
        })
    }

    @JavascriptInterface
    fun downloadImage(json: String){
        // Parsed before the observable, so malformed JSON throws on the bridge thread. The
        // conversion runs on the io scheduler, and its result is delivered on the main thread.
        val jsonObject = JSON.parseObject(json)
        var path = jsonObject.getString("path")
        val compress = jsonObject.getBoolean("compress")
        io.reactivex.Observable.create<String> {
            // compress is a nullable Boolean, and only an explicit true triggers compression.
            if (compress != null && compress){
                // The local-file URL prefix is stripped only on the compress branch, so Luban gets
                // a file path. An uncompressed path reaches Base64Utils unchanged.
                if (path.contains("http://localhost/file://")){
                    path = path.replace("http://localhost/file://","")
                }
                path = Luban.with(LoveBookApplicationContext.getContext()).load(File(path)).get()
            }
            val base64 = Base64Utils.imageToBase64(path)
            // A null Base64 result becomes an error. Success uses callSuccessBase64 rather than
            // callSuccess.
            if (base64 != null){
                it.onNext(base64)
            }else{
                it.onError(Throwable("img transform error"))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    webView.callSuccessBase64("downloadImage",it)
                },{
                    callError("downloadImage",it,json)
                })
    }

    /*
    {
        "minCount": 1,
	    "maxCount": 9,
	    "sizeType": ["original"]
    }
     */
    @JavascriptInterface
    fun chooseImage(json:String){
        Observable.just(json).compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({
                    // Only the first sizeType entry is checked: original selects one gallery type,
                    // and anything else or a null list selects the other. An empty array throws on
                    // index 0 and is reported as a chooseImage error.
                    val selectImage = JSON.parseObject(json, SelectImage::class.java)
                    GalleryBuilder.from(viewInterFace.getActivity())
                            .type (if (selectImage.sizeType != null && (selectImage.sizeType[0] as String) == "original")  13 else 12)
                            .minPickPhoto(selectImage.minCount)
                            .maxPickPhoto(selectImage.maxCount)
                            .start()
                },{
                    callError("chooseImage",it,json)
                })
    }


    fun destroy(){
        // Balances the registration in init. After this call, WebAcEvBean and BaseResp events no
        // longer reach the instance.
        EventBus.getDefault().unregister(this)
    }
    /**
     * Implemented by the hosting screen, so the bridge can finish it, start activities from it,
     * return a result and set its navigation bar without depending on a concrete Activity class.
     */
    interface ViewInterFace{
        fun finish()
        fun getActivity(): Activity
        fun getContext(): Context
        fun setResult(resultOk: Int, putExtra: Intent)
        fun setNavBar(left: NavBarBean.ButtonBean?,title:String,right:NavBarBean.ButtonBean?,leftClick:()->Unit,rightClick:()->Unit)
    }
}
