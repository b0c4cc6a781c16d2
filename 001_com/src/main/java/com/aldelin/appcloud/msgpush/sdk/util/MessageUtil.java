/*
 * Pulls a message string out of the first varargs argument, which may be a raw string, a JSON
 * array or any other object.
 */
package com.aldelin.appcloud.msgpush.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息 工具类
 */
public class MessageUtil {
    /**
     * 从参数中取出消息文本
     */
    public static String getMessage(Object... objs) {
        // An empty argument list throws ArrayIndexOutOfBoundsException here, and a null first
        // argument reaches toString below and throws NullPointerException.
        Object obj = objs[0];
        String msg = "";
        if (obj instanceof String) {
            msg = (String) obj;
        } else if (obj instanceof JSONArray) {
            JSONArray arr = (JSONArray) obj;
            try {
                // An empty array throws JSONException, which leaves msg as "".
                msg = arr.get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            msg = obj.toString();
        }
        return msg;
    }
}
