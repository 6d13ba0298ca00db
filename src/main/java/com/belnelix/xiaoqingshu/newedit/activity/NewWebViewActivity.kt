/*
 * Hosts a web page in a WebView and lets its scripts call native code through a WebViewInterface
 * registered under the JavaScript name "firstpage". Callers pass the page address as the "url"
 * extra through open or openForResult. initView wires the bridge, the clients and the user agent,
 * and loadData loads that address. The bridge can call setNavBar to take over the title bar. After
 * that, the back key runs the page's left-button action. Photo-picker results return in
 * onActivityResult, which turns the chosen files into local addresses and reports them to the page
 * through callSuccess under "chooseImage".
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import com.alibaba.fastjson.JSONObject
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.application.crash.AppManager
import com.belnelix.xiaoqingshu.db.PhotoModuleClient
import com.belnelix.xiaoqingshu.newedit.bean.NavBarBean
import com.belnelix.xiaoqingshu.newedit.view.MyWebViewClient
import com.belnelix.xiaoqingshu.newedit.view.WebViewInterface
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry
import com.belnelix.xiaoqingshu.utils.StatusBarUtils
import com.belnelix.xiaoqingshu.view.ProgressChromeClient
import com.obbevo.baseview.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_new_web_view.*
import java.io.File

class NewWebViewActivity : BaseActivity() , WebViewInterface.ViewInterFace{

    /**
     * Becomes true once the page has set the navigation bar and is never reset; onBackPressed
     * checks it to decide where the back key goes.
     */
    private var isSetNavBar = false

    override fun getActivity(): Activity = this


    companion object{
        @JvmStatic
        fun open(context: Context , url : String){
            val intent = Intent(context , NewWebViewActivity::class.java)
            intent.putExtra("url" , url)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openForResult(context: Activity , url : String) = openForResult(context , url , 0)

        @JvmStatic
        fun openForResult(context: Activity , url : String , requestCode : Int){
            val intent = Intent(context , NewWebViewActivity::class.java)
            intent.putExtra("url" , url)
            context.startActivityForResult(intent , requestCode)
        }
    }

    private var webViewInterface : WebViewInterface? =null

    override fun initView() {
        AppManager.getAppManager().addActivity(this)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        webViewInterface = WebViewInterface(this , webview)
        // Registered under "firstpage", so page scripts reach the bridge's exposed methods as
        // window.firstpage.
        webview.addJavascriptInterface(webViewInterface, "firstpage")
        webview.webViewClient = MyWebViewClient()
        // Appends a marker to the WebView's default user agent, so the served page can recognise
        // that it runs inside this screen.
        val userAgentString = webview.settings.userAgentString + " frombook"
        webview.settings.userAgentString = userAgentString
        setStatusbarTextColor(true)

        // The layout's progress view is cast to ProgressBar and driven by the chrome client while
        // pages load.
        webview.webChromeClient = ProgressChromeClient(progress as ProgressBar)
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_new_web_view

    override fun getContext(): Context = this

    override fun loadData() {
        // With no "url" extra, nothing is loaded and the WebView stays blank.
        intent.getStringExtra("url")?.let {
            webview.loadUrl(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the bridge and clears the field, so a repeated call finds null and does
        // nothing.
        webViewInterface?.let {
            webViewInterface?.destroy()
            webViewInterface = null
        }
    }

    override fun onBackPressed() {
        // Order matters here. Once the page owns the nav bar, back goes to its left-button action
        // even when the WebView has history. Otherwise, history is walked back before the screen
        // closes.
        if (isSetNavBar)
            dtv_back.callOnClick()
        else if (webview.canGoBack())
            webview.goBack()
        else
            finish()
    }

    /**
     * Called through the bridge with the page's button data. Each call replaces the earlier click
     * listeners, and the title is set as plain text.
     */
    override fun setNavBar(
        left: NavBarBean.ButtonBean?,
        title: String,
        right : NavBarBean.ButtonBean?,
        leftClick : ()-> Unit,
        rightClick : ()-> Unit
    ) {

        isSetNavBar = true
        dtv_back.setData(left)
        dtv_more.setData(right)

        tv_title.run {
            text = title
        }

        dtv_back.setOnClickListener {
            leftClick()
        }

        dtv_more.setOnClickListener {
            rightClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no data or no "photos" extra, such as after a cancelled picker, "chooseImage" is
        // still answered, but with an empty JSON object.
        val photos = data?.getSerializableExtra("photos")
        if (photos == null){
            webViewInterface?.callSuccess(
                "chooseImage",
                JSONObject().toJSONString()
            )
            return
        }else{
            val mPhotos = data?.getSerializableExtra("photos") as List<PhotoEntry>
            val uris = arrayOfNulls<Uri>(mPhotos.size)
            // Request code 12 reports compressed copies and 13 reports the original files. Any
            // other code sends nothing to the page.
            when (requestCode) {
                12 -> {
                    // Use the compressed copy stored for each picked photo
                    for (i in mPhotos.indices) {
                        // Looks up the stored record for the original path and takes its
                        // compressed file path. A missing record throws here.
                        val module = PhotoModuleClient.getInstance().queryByOrigin(mPhotos[i].path)
                        val file = module!!.compress
                        uris[i] = Uri.fromFile(File(file))
                    }
                    val strings = ArrayList<String>()
                    for (uri in uris) strings.add("http://localhost/" + uri)
                    val jsonObject = JSONObject()
                    jsonObject["album"] = strings
                    webViewInterface?.callSuccess(
                        "chooseImage",
                        jsonObject.toJSONString()
                    )
                }
                13 -> {
                    for (i in mPhotos.indices) {
                        uris[i] = Uri.fromFile(File(mPhotos[i].path))
                    }
                    val strings = ArrayList<String>()
                    for (uri in uris) strings.add("http://localhost/" + uri)
                    val jsonObject = JSONObject()
                    jsonObject["album"] = strings
                    webViewInterface?.callSuccess(
                        "chooseImage",
                        jsonObject.toJSONString()
                    )
                }
            }
        }

    }

    /**
     * For the four manufacturers named, calls both vendor light-status-bar helpers. On API 23 and
     * up it then also sets the platform light-status-bar flag with a fullscreen layout. Other
     * devices are left unchanged, and dark=false sets no platform flag.
     */
    protected fun setStatusbarTextColor(dark: Boolean) {
        if ("Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true) || "OPPO".equals(
                Build.MANUFACTURER,
                ignoreCase = true
            ) || "VIVO".equals(Build.MANUFACTURER, ignoreCase = true) || "Meizu".equals(Build.MANUFACTURER, ignoreCase = true)
        ) {
            StatusBarUtils.MIUISetStatusBarLightMode(
                window,
                dark
            )
            StatusBarUtils.FlymeSetStatusBarLightMode(
                window,
                dark
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dark) {
                    // This assignment replaces every other system UI flag on the decor view rather
                    // than adding to them.
                    window.decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                }
            }
        }
    }
}
