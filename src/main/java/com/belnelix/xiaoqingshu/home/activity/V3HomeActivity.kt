/*
 * Main screen that holds four fragments in a ViewPager, switched by a custom tab bar and framed by
 * an end-side drawer. initView builds the tabs first and then the pages. Tab position is used
 * directly as the pager index. The back key closes the drawer first, and otherwise needs a second
 * press within two seconds to exit. Exiting posts a NotificationEvent on the bus before the
 * activity finishes.
 */
package com.belnelix.xiaoqingshu.home.activity

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.Gravity
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.BaseActivity
import com.belnelix.xiaoqingshu.home.adapter.V3HomeAdapter
import com.belnelix.xiaoqingshu.home.callback.OnMainInteractionListener
import com.belnelix.xiaoqingshu.home.fragment.FindFragment
import com.belnelix.xiaoqingshu.home.fragment.HomeFragment
import com.belnelix.xiaoqingshu.home.fragment.OrderFragment
import com.belnelix.xiaoqingshu.home.fragment.QingFragment
import com.belnelix.xiaoqingshu.http.upload.OttoBus
import com.belnelix.xiaoqingshu.http.upload.bean.NotificationEvent
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.belnelix.xiaoqingshu.view.V3HomeTabViewItem
import kotlinx.android.synthetic.main.activity_v3_home.*
import java.util.Timer
import java.util.TimerTask

class V3HomeActivity : BaseActivity(), OnMainInteractionListener {
    /**
     * Set by the first back press and cleared by a timer after 2000 ms. While it is true, the next
     * back press finishes the activity.
     */
    private var isExitable: Boolean = false

    override fun bindLayout(): Int {
        return R.layout.activity_v3_home
    }

    /**
     * Fragments reach this through OnMainInteractionListener. For example, FindFragment stores the
     * host in onAttach and calls this when its avatar is clicked.
     */
    override fun openDrawer() {
        drawerlayout.openDrawer(Gravity.END)
    }

    override fun initData(intent: Intent?) {

    }

    override fun initView() {
        setDarkStatusbar()
        hideToolbar()

        initBottomBtn()
        initPages()
    }

    /**
     * Example: a press at 0 s shows the toast, and a press at 1.5 s exits. If the second press
     * comes at 2.5 s instead, the timer has already cleared the flag, so the toast is shown again.
     */
    override fun onBackPressed() {
        if (drawerlayout.isDrawerOpen(Gravity.END)) {
            drawerlayout.closeDrawer(Gravity.END)
            return
        }

        if (!this.isExitable) {
            this.isExitable = true
            UIUtils.showToast(getString(R.string.exit_app))
            // A new Timer is created for each arming, and its task resets the flag on the timer's
            // own thread, not the UI thread.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    isExitable = false
                }
            }, 2000)
        } else {
            OttoBus.getInstance().post(NotificationEvent())
            UIUtils.hideToast()
            finish()
        }
    }

    private fun initPages() {
        val fragmentList = arrayListOf<Fragment>()
        fragmentList.add(HomeFragment())
        fragmentList.add(QingFragment.newInstance())
        fragmentList.add(FindFragment())
        fragmentList.add(OrderFragment())

        vp_main.adapter = V3HomeAdapter(supportFragmentManager, fragmentList)
        // A limit of 4 with only four pages keeps every fragment alive, so switching tabs never
        // recreates one.
        vp_main.offscreenPageLimit = 4
    }

    private fun initBottomBtn() {
        // Tab indices 0 to 3 must match the order of fragmentList in initPages, because
        // onTabSelected passes tab.position straight to the pager.
        tl_main_tabs.addTab(tl_main_tabs.newTab().setCustomView(V3HomeTabViewItem(this, 0)))
        tl_main_tabs.addTab(tl_main_tabs.newTab().setCustomView(V3HomeTabViewItem(this, 1)))
        tl_main_tabs.addTab(tl_main_tabs.newTab().setCustomView(V3HomeTabViewItem(this, 2)))
        tl_main_tabs.addTab(tl_main_tabs.newTab().setCustomView(V3HomeTabViewItem(this, 3)))

        tl_main_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // The cast assumes every tab carries a V3HomeTabViewItem, which holds because
            // initBottomBtn builds all four that way.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as V3HomeTabViewItem).setUnselected()
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Passing false jumps to the page without the smooth-scroll animation.
                vp_main.setCurrentItem(tab.position, false)
                (tab.customView as V3HomeTabViewItem).setSelected()
            }

        })
    }
}
