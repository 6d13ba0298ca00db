/*
 * Caches boot configuration: getBootinfo serves the stored BootInfo if there is one. Otherwise it
 * fetches from SplashRepository, keeps each emitted value in memory and saves its JSON under
 * "BOOTINFO". The print, alert and openScreen fields change only through their setters or
 * setBootinfo, never from a fetch.
 */
package com.belnelix.xiaoqingshu.utils

import com.alibaba.fastjson.JSON
import com.belnelix.xiaoqingshu.db.sp.SPClient
import com.belnelix.xiaoqingshu.splash.bean.AlertConfig
import com.belnelix.xiaoqingshu.splash.bean.BootInfo
import com.belnelix.xiaoqingshu.splash.bean.OpenScreen
import com.belnelix.xiaoqingshu.splash.bean.PrintConfig
import com.belnelix.xiaoqingshu.splash.respository.SplashRepository

import io.reactivex.Observable

object BootInfoManager {

    private var print: PrintConfig? = null

    private var alert: AlertConfig? = null

    private var openScreen: OpenScreen? = null

    fun getPrint() = print

    fun setPrint(print: PrintConfig?) {
        this.print = print
    }

    fun getAlert() = alert

    fun setAlert(alert: AlertConfig?) {
        this.alert = alert
    }

    fun getOpenScreen() = openScreen

    fun setOpenScreen(openScreen: OpenScreen?) {
        this.openScreen = openScreen
    }

    fun setBootinfo(bootInfo: BootInfo) {
        print = bootInfo.print
        alert = bootInfo.alert
        openScreen = bootInfo.openScreen
    }

    fun getPrintConfig(): Observable<PrintConfig> {
        // In RxJava 2 a null print ends the stream with an error instead of emitting a value.
        return getBootinfo().map { it.print }
    }

    var bootInfo: BootInfo? = null

    fun getBootinfo(): Observable<BootInfo> {
        bootInfo?.let {
            return Observable.just(it)
        }

        // Caching happens only once the result is subscribed, so calls made before the first
        // emission each start their own fetch.
        return SplashRepository().getBootInfo().doOnNext {
            bootInfo = it
            SPClient.putString("BOOTINFO", JSON.toJSONString(it))
            bootInfo = it
        }
    }

}
