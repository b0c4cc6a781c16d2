package com.aldelin.appcloud.msgpush.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers that give an empty object or null instead of throwing.
 */
public class JsonUtil {
    public static JSONObject newJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static String getString(JSONObject jsonObject, String key) {
        return jsonObject.has(key) ? jsonObject.optString(key) : null;
    }
}
