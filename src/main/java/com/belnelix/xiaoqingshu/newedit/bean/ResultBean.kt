/*
 * Wraps one integer result code in a Serializable object, and the companion offers three named
 * codes for it.
 */
package com.belnelix.xiaoqingshu.newedit.bean

import java.io.Serializable

class ResultBean(resultCode: Int) : Serializable {
    val resultCode: Int

    init {
        this.resultCode = resultCode
    }

    companion object {
        const val NEWPHOTOEDITACTIVITY_RESULT_LOAD_TRANSLATE = 1 //平移
        const val NEWPHOTOEDITACTIVITY_RESULT_LOAD_CHANGE_LAYOUT = 2 //换版式
        const val NEWPHOTOEDITACTIVITY_RESULT_NULL = 3 //没操作
    }


}
