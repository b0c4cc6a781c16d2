package com.aldelin.pat.uitls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

/**
 * The app's language: the "language" preference (zh-CN or bo-CN, else the system's), applied to
 * the resources, and the text of a server label for it.
 */
public class LocaleHelper {

    public static Locale getSysLocal(Context context) {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
    }

    public static Locale getLocale(Context context) {
        String language = PreferencesUtils.getString(context, "language", null);
        return TextUtils.isEmpty(language) ? getSysLocal(context) : Locale.forLanguageTag(language);
    }

    public static void updateResources(Context context) {
        Locale locale = getLocale(context);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * A label the server sends in several languages ({"zh-CN": "...", "bo-CN": "..."}) gives the
     * text of the current language; any other label is returned as it is.
     */
    public static String convertLngInfo(Context context, String text) {
        if (TextUtils.isEmpty(text) || !text.trim().startsWith("{")) {
            return text;
        }
        try {
            JSONObject json = JSON.parseObject(text);
            String value = json.getString(getLocale(context).toLanguageTag());
            return value != null ? value : json.getString("zh-CN");
        } catch (Exception e) {
            return text;
        }
    }
}
