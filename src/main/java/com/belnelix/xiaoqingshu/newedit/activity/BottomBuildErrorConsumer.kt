/*
 * Rx error consumer whose accept ignores every Throwable it receives.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import io.reactivex.functions.Consumer

object BottomBuildErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
