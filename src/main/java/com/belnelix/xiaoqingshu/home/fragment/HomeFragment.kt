/*
 * Hosts a web page inside a fragment and loads the shop page URL (shopHtml) from the print config
 * once it arrives. initView finds the views and exposes a WebViewInterface bridge to the page's
 * JavaScript. It also attaches a progress bar and an error view to the web view. initData
 * separately loads the user's head photo into the round avatar. A tap on the avatar opens the
 * drawer only when the hosting activity implements OnMainInteractionListener.
 */
package com.belnelix.xiaoqingshu.home.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.data.user.UserReopository
import com.belnelix.xiaoqingshu.glide.ImageLoader
import com.belnelix.xiaoqingshu.home.callback.OnMainInteractionListener
import com.belnelix.xiaoqingshu.newedit.bean.NavBarBean
import com.belnelix.xiaoqingshu.newedit.view.WebViewInterface
import com.belnelix.xiaoqingshu.utils.BootInfoManager
import com.belnelix.xiaoqingshu.view.MyWebView
import com.belnelix.xiaoqingshu.view.ProgressChromeClient
import com.obbevo.baseview.activity.BaseFragment
import io.reactivex.functions.Consumer

/**
 * 首页
 */
class HomeFragment : BaseFragment() {
    /**
     * Assigned only in onAttach, and only when the host implements the listener; otherwise it
     * stays null.
     */
    private var mListener: OnMainInteractionListener? = null

    private lateinit var mTvTitle: TextView
    private lateinit var mIvHead: ImageView
    private lateinit var mWebview: MyWebView

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnMainInteractionListener) {
            mListener = context
        }
    }

    override fun initView(root: View) {
        mTvTitle = root.findViewById(R.id.tv_title)
        mIvHead = root.findViewById(R.id.iv_head)
        mWebview = root.findViewById(R.id.webview)
        // The ?. call makes taps do nothing when no listener was captured.
        mIvHead.setOnClickListener {
            mListener?.openDrawer()
        }

        val viewInterFace = object : WebViewInterface.ViewInterFace {
            // Both context and activity resolve to the hosting activity; activity!! throws if the
            // bridge calls in while the fragment is detached.
            override fun getContext(): Context =
                getActivity()

            override fun getActivity(): Activity =
                this@HomeFragment.activity!!

            override fun finish() {

            }

            override fun setNavBar(left: NavBarBean.ButtonBean?, title: String, right: NavBarBean.ButtonBean?, leftClick: () -> Unit, rightClick: () -> Unit) {

            }

            override fun setResult(resultOk: Int, putExtra: Intent) {

            }
        }
        // Page scripts reach the bridge object under the name "firstpage".
        mWebview.addJavascriptInterface(WebViewInterface(viewInterFace, mWebview), "firstpage")
        mWebview.setUa("newwindow")

        val progressBar = root.findViewById<ProgressBar>(R.id.progress)
        // ProgressChromeClient drives this bar while pages load.
        mWebview.webChromeClient = ProgressChromeClient(progressBar)
        val errorView = root.findViewById<View>(R.id.errorview)
        mWebview.setErrorView(errorView)
        // The !! throws if getPrintConfig returns null. The error consumer is empty, so a failed
        // fetch leaves the web view unloaded and shows no message.
        BootInfoManager.getPrintConfig()!!.subscribe(Consumer {
            mWebview.loadUrl(it.shopHtml)
        }, Consumer {})
    }

    override fun initData(bundle: Bundle?) {
        // Avatar loading runs independently of the web view setup, and its errors are likewise
        // dropped.
        UserReopository.getInstance().user.subscribe(Consumer {
            val belnelixUser = it.user.belnelix
            ImageLoader.loadCircleImage(context, belnelixUser.headPhoto, mIvHead)
        }, Consumer {})
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_home_web
    }

}
