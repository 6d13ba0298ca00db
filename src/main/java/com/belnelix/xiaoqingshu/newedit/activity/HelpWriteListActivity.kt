/*
 * Shows the story template list and, when the user backs out, reloads the work whose id is in
 * EditDataManager.useStoryWorkId and then clears that id. HelpWriteListBuild fills the list; it is
 * created and refreshed once during view setup. A successful result from a screen started here
 * closes this one.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.BaseActivity
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.newedit.viewbuild.HelpWriteListBuild
import com.belnelix.xiaoqingshu.view.DrawableTextView
import com.obbevo.baseview.recyclerview.RefreshRecyclerview

class HelpWriteListActivity : BaseActivity() {

    companion object {
        /**
         * Uses a plain intent with no extras, so initData has nothing to read.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, HelpWriteListActivity::class.java))
        }
    }

    override fun bindLayout() = R.layout.activity_help_write_list

    override fun customTitle(dtvBack: DrawableTextView?, dtvTitle: DrawableTextView?, dtvMore: DrawableTextView?) {
        super.customTitle(dtvBack, dtvTitle, dtvMore)
        dtvTitle?.let {
            it.text = "故事模板"
        }
    }

    override fun initData(intent: Intent?) {
    }

    override fun initView() {
        val recyclerview = findViewById<RefreshRecyclerview>(R.id.recyclerview)
        val helpWriteListBuild = HelpWriteListBuild(recyclerview)
        helpWriteListBuild.refresh()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The reload has to read useStoryWorkId before the reset below. The returned stream is
        // subscribed with no handlers.
        EditDataManager.reLoadData(WorkInfo(EditDataManager.useStoryWorkId)).subscribe()
        //reset
        EditDataManager.useStoryWorkId = -1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Calling finish() here skips onBackPressed, so the reload and reset do not run on this
        // path.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
