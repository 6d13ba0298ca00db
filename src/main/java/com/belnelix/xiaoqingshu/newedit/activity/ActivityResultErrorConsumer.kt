/*
 * Supplies an RxJava error handler that discards every Throwable it receives.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import io.reactivex.functions.Consumer

object ActivityResultErrorConsumer : Consumer<Throwable> {
    // Errors are deliberately ignored.
    override fun accept(e: Throwable?) {}
}
