/*
 * Stores a ClientConfigBean as one JSON string in a private SharedPreferences file and rebuilds
 * the bean from that string on read. The Callback interface carries either a failure code, or a
 * bean plus a flag saying whether it came from this cache.
 */
package com.aldelin.appcloud.msgpush.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldelin.appcloud.msgpush.sdk.MsgConfig;
import com.aldelin.appcloud.msgpush.sdk.bean.ClientConfigBean;

/**
 * 消息SDK用户配置 获取工具类
 */
public class ClientConfigHelper {

    public interface Callback {
        void onFailure(int code);

        void onSuccess(ClientConfigBean bean, boolean isCached);
    }

    /**
     * The save and read methods share this file name and key, so renaming either one makes earlier
     * caches unreadable.
     */
    private static final String CONFIG_NAME = "tq_msgpush_config";
    private static final String KEY_CLIENT_CONFIG = "client_config";

    /**
     * 获取用户配置项（当前为空实现）
     * @param context  上下文
     * @param config   消息SDK 启动配置
     * @param runnable 配置获取完成回调
     */
    public static void getClientConfig(Context context, MsgConfig config, Callback runnable) {


    }

    /**
     * 缓存用户配置
     */
    public static void saveClientConfigToCache(Context context, ClientConfigBean clientConfig) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getClientConfigFromCache in the same process already sees
            // the new JSON.
            editor.putString(KEY_CLIENT_CONFIG, clientConfig.toJson()).apply();
        }
    }

    /**
     * 获取缓存的用户配置
     *
     * @param context 上下文
     * @return 缓存的配置，无缓存时返回null
     */
    public static ClientConfigBean getClientConfigFromCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        // The empty default means that a missing key and a stored empty string both end in null.
        String clientConfigString = sp.getString(KEY_CLIENT_CONFIG, "");
        if (TextUtils.isEmpty(clientConfigString)) {
            return null;
        }
        return new ClientConfigBean(clientConfigString);
    }

}
