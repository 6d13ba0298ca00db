package com.belnelix.xiaoqingshu.newedit.utils

import com.belnelix.xiaoqingshu.utils.Format
import com.lzy.okgo.OkGo
import okhttp3.HttpUrl

class CookieUtils{
    companion object {
        fun setCookie() {
            val cookie = OkGo.getInstance().cookieJar.cookieStore
                .getCookie(
                    HttpUrl.parse(
                        "http://agent.service.example/"
                    )
                )
            // Returns when no cookie is stored for the agent host, so cookie[0] below always has
            // an entry.
            if (Format.isEmpty(cookie))
                return
            val url = HttpUrl.parse(
                "http://ocelot.service.example/"
            )
            val firstCookie = cookie[0]
            val cookieStore = OkGo.getInstance().cookieJar.cookieStore
        }
    }
}
