/*
 * Fragment with a title bar, an avatar and a WebView that shows the discover page taken from the
 * print configuration. initView binds the views and routes avatar clicks to the host's drawer. It
 * also registers a JavaScript bridge, attaches progress and error views, and loads the page URL
 * when the configuration emits. initData then loads the current user's head photo into the avatar.
 * onAttach supplies the listener only when the host activity implements OnMainInteractionListener.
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
import com.belnelix.xiaoqingshu.splash.bean.PrintConfig
import com.belnelix.xiaoqingshu.utils.BootInfoManager
import com.belnelix.xiaoqingshu.view.MyWebView
import com.belnelix.xiaoqingshu.view.ProgressChromeClient
import com.obbevo.baseview.activity.BaseFragment
import io.reactivex.Observable

class FindFragment : BaseFragment() {

    lateinit private var mTvTitle: TextView
    lateinit private var mIvHead: ImageView
    lateinit private var mWebview: MyWebView

    /**
     * Stays null if the host does not implement the interface, and in that case avatar clicks do
     * nothing.
     */
    private var mListener: OnMainInteractionListener? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_home_web
    }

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
        mTvTitle.text = "发现"

        mIvHead.setOnClickListener {
            mListener?.openDrawer()
        }
        // Bridge host for the page. Only getActivity and getContext return anything; navigation
        // bar, result and finish requests from the page are ignored.
        val imp = object : WebViewInterface.ViewInterFace {
            override fun getActivity(): Activity {
                // The !! throws if the bridge asks for the activity after the fragment has been
                // detached.
                return this@FindFragment.activity!!
            }

            override fun setNavBar(left: NavBarBean.ButtonBean?, title: String, right: NavBarBean.ButtonBean?, leftClick: () -> Unit, rightClick: () -> Unit) {

            }

            override fun setResult(resultOk: Int, putExtra: Intent) {

            }

            override fun finish() {

            }

            override fun getContext(): Context {
                return getActivity()
            }
        }
        // Page scripts reach the bridge as the JavaScript object named firstpage.
        mWebview.addJavascriptInterface(WebViewInterface(imp, mWebview), "firstpage")
        mWebview.ua = "newwindow"
        val progressbar = root.findViewById<ProgressBar>(R.id.progress)
        mWebview.setWebChromeClient(ProgressChromeClient(progressbar))
        val errorView = root.findViewById<View>(R.id.errorview)
        mWebview.setErrorView(errorView)


        // Unlike the test activity, the emitted PrintConfig supplies the URL through
        // getDiscoverHtml. The !! throws if no observable is returned, and errors are dropped.
        val observable: Observable<PrintConfig> = BootInfoManager.getPrintConfig()!!
        observable.subscribe(
                {
                    mWebview.loadUrl(it.getDiscoverHtml())
                },
                {}
        )
    }

    override fun initData(bundle: Bundle?) {
        // The callback writes into mIvHead, which is lateinit. It must already be set by initView,
        // or the access throws UninitializedPropertyAccessException.
        UserReopository.getInstance().user.subscribe(
                {
                    val user = it.user.belnelix
                    ImageLoader.loadCircleImage(context, user.headPhoto, mIvHead)
                },
                {}
        )
    }

}
