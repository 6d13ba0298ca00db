/*
 * Supplies an RxJava error handler that shows the same fixed toast for every error, without
 * reading the Throwable.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import com.belnelix.xiaoqingshu.utils.UIUtils

import io.reactivex.functions.Consumer

object SaveFailedToastConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        UIUtils.showToast("保存失败")
    }
}
