package com.aldelin.android.lib.network;

/**
 * 网络全局设置
 */
public class HttpGlobal {
    /**
     * The default API base URL, always ending with "/"; set by TQNetwork.setApiBaseUrl.
     */
    public static String baseUrl;
}
