// Stand-in for OkGo 3.x (com.lzy.okgo, not served): where CookieJarImpl keeps cookies.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    /** Keeps the cookies a response from url set. */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The cookies to send with a request to url. */
    List<Cookie> loadCookie(HttpUrl url);

    /** The stored cookies for url. */
    List<Cookie> getCookie(HttpUrl url);

    boolean removeAllCookie();
}
