/*
 * Three ways to check connectivity: two run the system ping command and read its exit status, and
 * one asks ConnectivityManager whether the active network has been validated.
 */
package com.aldelin.android.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * <p>
 * 网络链接辅助工具类
 */
public class NetUtils {

    /**
     * 网络链接检测
     *
     * @param ip
     * @return
     */
    public static boolean isNetPing(String ip) {
        Runtime run = Runtime.getRuntime();
        int ret = 1;
        try {
            // -c 3 sends three echo requests and -w 3 stops the whole run after three seconds.
            Process p = run.exec("ping -c 3 -w 3 " + ip);// ping3次
            // Blocks the calling thread until ping exits; exit status 0 means replies came back.
            ret = p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to start the process or an interrupted wait counts as no connection.
            return false;
        }

        return ret == 0 ? true : false;

    }

    /**
     * 使用百度地址测试网络连接
     *
     * @return
     */
    public static boolean isNetPingUsable() {
        Runtime run = Runtime.getRuntime();
        int ret = 1;
        try {
            // Without -w there is no overall deadline, so this can block longer than isNetPing.
            Process p = run.exec("ping -c 3 www.baidu.com");// ping3次
            ret = p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return ret == 0 ? true : false;
    }

    /**
     * 系统检测网络可用性
     *
     * @return
     */
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below API 23 this branch is skipped and the method always returns false.
        if (Build.VERSION.SDK_INT >= 23) {
            NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
            // 无活动网络时为空
            if (networkCapabilities != null) {
                // VALIDATED means the system confirmed the network actually reaches the internet,
                // not just that a link is up.
                isNetUsable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return isNetUsable;
    }

}
