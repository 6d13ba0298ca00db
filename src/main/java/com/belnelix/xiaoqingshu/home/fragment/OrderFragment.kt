/*
 * Shows the order page in a web view titled "订单" and exposes the same "firstpage" JavaScript
 * bridge as the home screen. The print config is fetched twice: once in initView to load
 * orderHtml, and again on every header tap to open discountHtml in WebViewActivity. Either failure
 * shows the toast "数据获取错误". This fragment has no drawer listener, progress bar or error view, and
 * initData does nothing.
 */
package com.belnelix.xiaoqingshu.home.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.newedit.bean.NavBarBean
import com.belnelix.xiaoqingshu.newedit.view.WebViewInterface
import com.belnelix.xiaoqingshu.utils.BootInfoManager
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.belnelix.xiaoqingshu.view.MyWebView
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity
import com.obbevo.baseview.activity.BaseFragment
import io.reactivex.functions.Consumer

/**
 * 订单
 */
class OrderFragment : BaseFragment() {
    private lateinit var mTvTitle: TextView
    /**
     * Despite the name, this is a TextView here, used as a tappable header button.
     */
    private lateinit var mIvHead: TextView
    private lateinit var mWebview: MyWebView

    override fun initView(root: View) {
        mTvTitle = root.findViewById(R.id.tv_title)
        mIvHead = root.findViewById(R.id.iv_head)
        mTvTitle.text = "订单"
        mIvHead.setOnClickListener {
            // Each tap subscribes afresh, so every tap fetches the config and opens one more
            // WebViewActivity.
            BootInfoManager.getPrintConfig()!!.subscribe(Consumer { printConfig ->
                WebViewActivity.open(context, printConfig.discountHtml)
            }, Consumer {
                UIUtils.showToast("数据获取错误")
            })
        }

        mWebview = root.findViewById(R.id.webview)
        val viewInterFace = object : WebViewInterface.ViewInterFace {
            override fun getContext(): Context =
                getActivity()

            // activity!! throws if the page calls the bridge after the fragment detaches.
            override fun getActivity(): Activity =
                this@OrderFragment.activity!!

            override fun finish() {

            }

            override fun setNavBar(left: NavBarBean.ButtonBean?, title: String, right: NavBarBean.ButtonBean?, leftClick: () -> Unit, rightClick: () -> Unit) {

            }

            override fun setResult(resultOk: Int, putExtra: Intent) {

            }
        }
        mWebview.addJavascriptInterface(WebViewInterface(viewInterFace, mWebview), "firstpage")
        mWebview.setUa("newwindow")
        // The !! throws on a null result; only errors emitted by the stream reach the toast.
        BootInfoManager.getPrintConfig()!!.subscribe(Consumer { printConfig ->
            mWebview.loadUrl(printConfig.orderHtml)
        }, Consumer {
            UIUtils.showToast("数据获取错误")
        })
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_home_order
    }

    override fun initData(bundle: Bundle?) {

    }

}
