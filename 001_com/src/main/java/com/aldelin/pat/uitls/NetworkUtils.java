/*
 * Wraps a chat UI kit's network check in a non-instantiable static helper that reports whether the
 * network is usable.
 */
package com.aldelin.pat.uitls;

import android.content.Context;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;

public class NetworkUtils {
    private NetworkUtils() {

    }
    /**
     * 判断网络是否可用
     * @return boolean 可用为true
     */
    public static boolean isNetAvailable(Context mContext) {
        return NetworkUtil.isNetAvailable(mContext);
    }
}
