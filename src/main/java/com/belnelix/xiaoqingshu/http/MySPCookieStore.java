package com.belnelix.xiaoqingshu.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in SharedPreferences so the session survives restarts, session cookies included.
 * The app's *.example hosts are one service under several names, so a request to any of them gets
 * every stored cookie (the most recently set one wins when two share a name); other hosts get the
 * cookies that match them. The "token" cookie's value is also written to the app's preferences
 * (the file SPClient reads), where the splash looks for it.
 */
public class MySPCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "okgo_cookies";
    /** The preferences file and key of SPClient. */
    private static final String APP_PREFS = "xiaoqingshu";
    private static final String TOKEN = "token";
    private static final String SERVICE_DOMAIN = ".example";

    private final SharedPreferences cookiePrefs;
    private final SharedPreferences appPrefs;
    /** By "host|name|domain|path", oldest first. */
    private final LinkedHashMap<String, Cookie> cookies = new LinkedHashMap<>();

    public MySPCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        appPrefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String host = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            HttpUrl url = HttpUrl.parse("http://" + host + "/");
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) cookies.put(entry.getKey(), cookie);
        }
    }

    private static String key(HttpUrl url, Cookie cookie) {
        return url.host() + "|" + cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    /** Whether the URL is on the app's own hosts; false when there is none or it does not parse. */
    public static boolean isServiceUrl(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed != null && parsed.host().endsWith(SERVICE_DOMAIN);
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Cookie cookie : list) {
            String key = key(url, cookie);
            cookies.remove(key);
            if (isExpired(cookie)) {
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
            if (TOKEN.equals(cookie.name())) {
                appPrefs.edit().putString(TOKEN, isExpired(cookie) ? "" : cookie.value()).apply();
            }
        }
        editor.apply();
    }

    @Override
    public List<Cookie> loadCookie(HttpUrl url) {
        return getCookie(url);
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        boolean service = url.host().endsWith(SERVICE_DOMAIN);
        LinkedHashMap<String, Cookie> byName = new LinkedHashMap<>();
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (isExpired(cookie)) {
                it.remove();
                editor.remove(entry.getKey());
            } else if (service || cookie.matches(url)) {
                byName.remove(cookie.name());
                byName.put(cookie.name(), cookie);
            }
        }
        editor.apply();
        return new ArrayList<>(byName.values());
    }

    @Override
    public synchronized boolean removeAllCookie() {
        cookies.clear();
        cookiePrefs.edit().clear().apply();
        appPrefs.edit().remove(TOKEN).apply();
        return true;
    }
}
