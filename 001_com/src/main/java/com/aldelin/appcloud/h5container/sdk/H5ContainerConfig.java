/*
 * Process-wide static configuration for the H5 container SDK. It holds the host context, download
 * delivery mode, cache paths, dispatch and report URLs, token settings, cookie jar, download and
 * check callbacks, and flags for X5 use, resource interception and caching. Values are plain
 * static fields with no locking, set through setters or by direct assignment to the public fields.
 * getHostContext resolves a context through a fallback chain: the stored field, then
 * Utils.getHostContext, then H5ContainerManager's context. isDev asks a content provider at a
 * fixed URI for a row named is_dev and returns true only on a value of "true"; any failure yields
 * false.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.aldelin.appcloud.h5container.sdk.callback.H5AppCheckCallback;
import com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback;
import com.aldelin.appcloud.lib.common.utils.Utils;

import okhttp3.CookieJar;

public class H5ContainerConfig {

    /**
     * Public, so it can be assigned directly as well as through setHostContext; getHostContext
     * treats null as unset.
     */
    public static Context hostContext;
    public static boolean useOkDownload = true;

    public static void setHostContext(Context hostContext) {
        H5ContainerConfig.hostContext = hostContext;
    }

    /**
     * Starts in broadcast mode until setDownloadDeliveryMode is called.
     */
    private static DeliveryMode downloadDeliveryMode = DeliveryMode.DOWNLOAD_BROADCAST_MODE;

    public static Context getHostContext() {
        Context hostContext = H5ContainerConfig.hostContext;
        // Each fallback runs only while the result is still null. Throwable is caught so that any
        // failure in Utils, not only exceptions, falls through to the H5ContainerManager fallback.
        if (hostContext == null) {
            try {
                hostContext = Utils.getHostContext();
            } catch (Throwable ignored) {

            }

        }
        if (hostContext == null) {
            hostContext = H5ContainerManager.getInstance().getContext();
        }
        return hostContext;
    }

    public static void setDebuggingEnabled(boolean bEnable) {

        // Nothing is stored here; the flag lives in H5ContainerManager.
        H5ContainerManager.setDebuggingEnabled(bEnable);

    }

    public static H5ContainerConfig.DeliveryMode getDownloadDeliveryMode() {
        return downloadDeliveryMode;
    }

    public static void setDownloadDeliveryMode(
            H5ContainerConfig.DeliveryMode downloadDeliveryMode) {
        H5ContainerConfig.downloadDeliveryMode = downloadDeliveryMode;
    }

    public enum DeliveryMode {
        /**
         * 投递模式：下载分发模式
         */
        DOWNLOAD_DISTRIBUTE_MODE,
        /**
         * 投递模式：通过广播透传
         */
        DOWNLOAD_BROADCAST_MODE
    }

    private static String APP_KEY;

    /**
     * Defaults to an empty string, while the other String settings below stay null until assigned.
     */
    public static String HostPort = "";
    public static boolean isUseX5 = true;
    public static String H5APP_CACHE_PATH ;

    public static String H5APP_CACHE_PATH_INNER ;
    public static boolean isInteceptorResource = true;
    public static boolean allowCache = false;
    public static String FILE_PROVIDER_AUTHORITIES;
    public static String H5APP_APPS_CACHE_PATH;
    public static String H5APP_APPS_FILECACHE_PATH;
    /**
     * Fixed relative names for asset folders and subdirectories; the absolute cache path fields
     * above have no defaults.
     */
    public static final String AssetsH5AppPath = "h5apps";
    public static final String AssetsResource = "resource";
    public static final String InstalledListFileName = "installedList.json";

    public static final String fileCachePath = "fileCache";
    public static final String appsPath = "apps";

    public static final String appSdcardPath = "h5apps";
    public static final String downloaderSdcardPath = "downloader";
    public static final String resourceSdcardPath = "h5resource";
    public static String URL_DISPATCH;
    public static String URL_REPORT;

    private static final String VERSION_NAME = "1.0.0";
    private static final int VERSION_CODE = 1;

    private static final String CONTENT_URL = "content://com.aldelin.appcloud.dev.tools/config";
    private static H5AppDownloadCallback pluginDownloadCallback;
    private static H5AppCheckCallback pluginCheckCallback;

    public static EventReporter getH5UpgradeEventCallback() {
        return h5UpgradeEventCallback;
    }

    /**
     * Created at class load and private with no setter, so getH5UpgradeEventCallback always
     * returns this same non-null instance.
     */
    private static EventReporter h5UpgradeEventCallback = new EventReporter();

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getFileProviderAuthorities() {
        return FILE_PROVIDER_AUTHORITIES;
    }

    public static void setPluginCheckCallback(H5AppCheckCallback callback) {
        H5ContainerConfig.pluginCheckCallback = callback;
    }

    public static void setPluginDownloadCallback(H5AppDownloadCallback callback) {
        H5ContainerConfig.pluginDownloadCallback = callback;
    }

    public static H5AppCheckCallback getPluginCheckCallback() {
        return H5ContainerConfig.pluginCheckCallback;
    }

    public static H5AppDownloadCallback getPluginDownloadCallback() {
        return H5ContainerConfig.pluginDownloadCallback;
    }

    public static void setAppKey(String appKey) {
        APP_KEY = appKey;
    }

    public static void setHostPort(String hostPort) {
        HostPort = hostPort;
    }

    /**
     * Sets only H5APP_CACHE_PATH; the inner and apps cache paths are left as they are.
     */
    public static void setCacheDir(String cacheDir) {
        H5APP_CACHE_PATH = cacheDir;
    }

    public static void setH5FileProviderAuthorities(String context) {
        FILE_PROVIDER_AUTHORITIES = context;
    }


    public static void setIsUseX5(boolean isUseX5) {
        H5ContainerConfig.isUseX5 = isUseX5;
    }


    public static boolean isIsInteceptorResource() {
        return isInteceptorResource;
    }

    public static void setIsInteceptorResource(boolean isInteceptorResource) {
        H5ContainerConfig.isInteceptorResource = isInteceptorResource;
    }

    public static boolean isAllowCache() {
        return allowCache;
    }

    public static void setAllowCache(boolean allowCache) {
        H5ContainerConfig.allowCache = allowCache;
    }

    /**
     * Both URLs are replaced together, so passing null for one clears it.
     */
    public static void setDispatchUrl(String dispatcherUrl, String reportUrl) {
        H5ContainerConfig.URL_DISPATCH = dispatcherUrl;
        H5ContainerConfig.URL_REPORT = reportUrl;
    }

    public static CookieJar getCookieJar() {
        return cookieJar;
    }

    private static CookieJar cookieJar;

    public static void setCookieJar(CookieJar cookie) {
        H5ContainerConfig.cookieJar = cookie;
    }

    /**
     * Returns the fixed code 1.
     */
    public static int getSDKVersion() {
        return VERSION_CODE;
    }

    public static String AUTHORTOKEN_APPSECRETURL;
    public static String AUTHORTOKEN_TOKENURL;
    public static String AUTHORTOKEN_APPKEY;
    public static String AUTHORTOKEN_APPSECRET ;
    public static String AUTHORTOKEN_NAME;

    /**
     * Overwrites all five token fields at once; a null argument clears the matching field.
     */
    public static void setAuthorTokenConfig(String appSecretUrl, String tokenUrl, String appKey,
                                            String appSecret, String name) {
        AUTHORTOKEN_APPSECRETURL = appSecretUrl;
        AUTHORTOKEN_TOKENURL = tokenUrl;
        AUTHORTOKEN_APPKEY = appKey;
        AUTHORTOKEN_APPSECRET = appSecret;
        AUTHORTOKEN_NAME = name;
    }

    public static boolean usePlatformAuthor = false;

    public static boolean isUsePlatformAuthor() {
        return usePlatformAuthor;
    }

    public static void setUsePlatformAuthor(boolean usePlatformAuthor) {
        H5ContainerConfig.usePlatformAuthor = usePlatformAuthor;
    }

    public static boolean isDev() {
        try {
            Uri uri = Uri.parse(CONTENT_URL);
            String[] projection = new String[]{"code"};
            String selection = "name=?";
            String[] selectionArgs = new String[]{"is_dev"};

            // Uses H5ContainerManager's context directly rather than the getHostContext fallback
            // chain.
            Context context = H5ContainerManager.getInstance()
                    .getContext();
            Cursor cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            // A null cursor, for example when no provider answers at that URI, means not a dev
            // build.
            if (cursor == null) {
                return false;
            }
            // Returns true at the first row whose code column equals "true". A null column value
            // throws on equals, and the catch below turns that into false.
            while (cursor.moveToNext()) {
                String str = cursor.getString(0);
                if (str.equals("true")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static String urlEventReport;

    /**
     * Defaults to 9999; setRandomRange accepts any int without checks.
     */
    private static int randomRange = 9999;

    public static int getRandomRange() {
        return randomRange;
    }

    public static void setRandomRange(int randomRange) {
        H5ContainerConfig.randomRange = randomRange;
    }
}
