/*
 * Stand-in for OkGo's cookie store contract (com.lzy.okgo, not served).
 */
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    void saveCookie(HttpUrl url, Cookie cookie);

    /** The cookies that match the url and have not expired. */
    List<Cookie> loadCookie(HttpUrl url);
}
