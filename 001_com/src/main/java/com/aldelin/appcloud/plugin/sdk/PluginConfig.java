/*
 * Holds the plugin SDK's process-wide settings in static fields: server URLs, app key, area code,
 * the four plugin callbacks, the check delay range and one shared upgrade-event reporter.
 * PluginManager reads the URLs and the single-check callback from here before dispatching.
 * PluginUpgradeEventCallback reads the app key and the event-report URL when it builds and posts
 * events. isDev asks an external content provider whether developer mode is on.
 */
package com.aldelin.appcloud.plugin.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.aldelin.appcloud.plugin.sdk.base.PluginCheckCallback;
import com.aldelin.appcloud.plugin.sdk.base.PluginDownloadCallback;
import com.aldelin.appcloud.plugin.sdk.base.PluginSingleCheckCallback;
import com.aldelin.appcloud.plugin.sdk.base.PluginSingleDownloadCallback;

public class PluginConfig {

    /**
     * These URLs stay null until setDispatchUrl runs; PluginManager's getters log an exception for
     * a null URL but still return null.
     */
    public static String URL_DISPATCH = null;//获取插件信息URL
    public static String URL_REPORT = null;//上报URL
    /**
     * checkSinglePlugin refuses to run while this is null.
     */
    public static String URL_SINGLE = null;//单独插件更新URL
    private static String APP_KEY = null;
    /**
     * Has no setter and is assigned directly; while it is null or empty, runSendEvent drops every
     * event without sending it.
     */
    public static String urlEventReport = null;//URL:用于上报升级事件
    private static String areaCode;
    private static PluginCheckCallback pluginCheckCallback;
    private static PluginDownloadCallback pluginDownloadCallback;
    /**
     * checkSinglePlugin needs this callback to be set as well as URL_SINGLE.
     */
    private static PluginSingleCheckCallback pluginSingleCheckCallback;
    private static PluginSingleDownloadCallback pluginSingleDownloadCallback;

    private static final String VERSION_NAME = "1.0.0";
    private static final int VERSION_CODE = 1;

    /**
     * One instance is created when the class loads and is handed out by
     * getPluginUpgradeEventCallback.
     */
    private static PluginUpgradeEventCallback pluginUpgradeEventCallback = new PluginUpgradeEventCallback();

    /**
     * If no provider answers this authority, query returns null and isDev reports false.
     */
    private static final String CONTENT_URL = "content://com.aldelin.appcloud.dev.tools/config";
    private static int randomRange = 9999;//插件延时检测范围
    /**
     * ok下载框架开关控制
     * true : 开启ok库下载       false：关闭ok库下载
     */
    public static boolean useOkDownload = true;

    /**
     * 设置获取插件信息URL和上报URL，不设置单独插件更新URL
     *
     * @param dispatchUrl
     * @param reportUrl
     */
    public static void setDispatchUrl(String dispatchUrl, String reportUrl) {
        // Passing null as the single URL clears any URL_SINGLE set earlier, so setSinglUrl has to
        // be called after this two-argument form, not before it.
        setDispatchUrl(dispatchUrl, reportUrl, null);
    }

    /**
     * 设置插件信息URL
     *
     * @param dispatchUrl
     * @param reportUrl
     */
    public static void setDispatchUrl(String dispatchUrl, String reportUrl, String SingleUrl) {
        URL_DISPATCH = dispatchUrl;
        URL_REPORT = reportUrl;
        URL_SINGLE = SingleUrl;
    }

    public static void setSinglUrl(String singlUrl) {
        PluginConfig.URL_SINGLE = singlUrl;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static void setAppKey(String appKey) {
        PluginConfig.APP_KEY = appKey;
    }

    /**
     * 设置插件命令回调
     *
     * @param pluginCheckCallback 插件命令回调
     */
    public static void setPluginCheckCallback(PluginCheckCallback pluginCheckCallback) {
        PluginConfig.pluginCheckCallback = pluginCheckCallback;
    }

    /**
     * 设置插件下载回调
     *
     * @param pluginDownloadCallback 插件下载回调
     */
    public static void setPluginDownloadCallback(PluginDownloadCallback pluginDownloadCallback) {
        PluginConfig.pluginDownloadCallback = pluginDownloadCallback;
    }

    /**
     * 设置单独插件任务地址命令回调
     */
    public static void setPluginSingleCheckCallback(PluginSingleCheckCallback pluginSingleCheckCallback) {
        PluginConfig.pluginSingleCheckCallback = pluginSingleCheckCallback;
    }

    /**
     * 设置单独插件升级下载回调
     */
    public static void setPluginSingleDownloadCallback(PluginSingleDownloadCallback pluginSingleDownloadCallback) {
        PluginConfig.pluginSingleDownloadCallback = pluginSingleDownloadCallback;
    }

    public static PluginCheckCallback getPluginCheckCallback() {
        return pluginCheckCallback;
    }

    public static PluginDownloadCallback getPluginDownloadCallback() {
        return pluginDownloadCallback;
    }

    public static PluginSingleCheckCallback getPluginSingleCheckCallback() {
        return pluginSingleCheckCallback;
    }

    public static PluginSingleDownloadCallback getPluginSingleDownloadCallback() {
        return pluginSingleDownloadCallback;
    }

    public static PluginUpgradeEventCallback getPluginUpgradeEventCallback() {
        return pluginUpgradeEventCallback;
    }

    public static String getAreaCode() {
        return areaCode;
    }

    public static void setAreaCode(String mAreaCode) {
        areaCode = mAreaCode;
    }

    /**
     * 返回插件SDK版本
     */
    public static int getSDKVersion() {
        return VERSION_CODE;
    }

    /**
     * 通过tools库的ContentProvider查询是否处于开发者模式
     */
    public static boolean isDev() {
        try {
            Uri uri = Uri.parse(CONTENT_URL);
            String[] projection = {"code"};
            String selection = "name=?";
            String[] selectionArgs = {"is_dev"};
            // Exceptions anywhere in this block, including from the context lookup or the query,
            // are caught below and yield false.
            Context context = PluginSdkContext.getContext();
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return false;
            }
            boolean val = false;
            // The first row whose code column equals "true" exactly (case-sensitive) ends the scan
            // with true. A row with a null code throws NullPointerException at equals, which the
            // catch turns into false.
            while (cursor.moveToNext()) {
                String code = cursor.getString(0);
                if (code.equals("true")) {
                    val = true;
                    break;
                }
            }
            return val;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取插件检测延迟时间随机范围
     */
    public static int getRandomRange() {
        return randomRange;
    }

    /**
     * There is no range check: any int, including zero or a negative value, is stored as given.
     */
    public static void setRandomRange(int randomRange) {
        PluginConfig.randomRange = randomRange;
    }

}
