/*
 * Binds the text edit layout only; initData and initView are empty.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.content.Intent

import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.BaseActivity

class NewEditTextActivity : BaseActivity() {
    override fun bindLayout() = R.layout.activity_new_text_edit

    override fun initData(intent: Intent?) {
    }

    override fun initView() {
    }
}
