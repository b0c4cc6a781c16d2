package com.aldelin.android.lib.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 持久化的Cookie存储，应用被杀死后Cookie不会丢失
 */
public class DBCookieStoreManager implements CookieStore {
    private static final String PREFS = "tq_cookie_store";
    private static final String SEP = "\n";

    private final SharedPreferences prefs;

    public DBCookieStoreManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(Cookie cookie) {
        return cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            saveCookie(url, cookie);
        }
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            prefs.edit().remove(key(cookie)).apply();
        } else {
            prefs.edit().putString(key(cookie), url + SEP + cookie).apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] stored = String.valueOf(entry.getValue()).split(SEP, 2);
            HttpUrl origin = stored.length == 2 ? HttpUrl.parse(stored[0]) : null;
            Cookie cookie = origin == null ? null : Cookie.parse(origin, stored[1]);
            if (cookie == null || cookie.expiresAt() < now) {
                prefs.edit().remove(entry.getKey()).apply();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
