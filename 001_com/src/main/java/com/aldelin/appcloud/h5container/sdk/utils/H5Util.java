/*
 * Static helpers for the H5 container. They cover a process-wide map of upgrade info keyed by
 * package name, builders that turn installed-app data from H5ContainerManager into H5UpgradeInfo
 * lists, and a cached check of the current process name. They also serve packaged web files as
 * resource responses and look up the current Activity. Most methods delegate to the
 * H5ContainerManager singleton. The map and the cached process name are static state shared by
 * every caller in the process.
 */
package com.aldelin.appcloud.h5container.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.helper.H5DataHelper;
import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;
import com.aldelin.appcloud.h5container.sdk.model.H5UpgradeInfo;
import com.aldelin.appcloud.h5container.sdk.model.MyWebResourceResponse;
import com.aldelin.appcloud.lib.common.utils.ActivityDynamicAccumulator;
import com.aldelin.appcloud.lib.common.utils.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Util {
    /**
     * ConcurrentHashMap lets put, get and remove run from different threads, and it throws
     * NullPointerException for null keys or values.
     */
    private static Map<String, H5UpgradeInfo> concurrentHashMap = new ConcurrentHashMap<>();

    public static void put(String packageName, H5UpgradeInfo plugin) {
        concurrentHashMap.put(packageName, plugin);
    }

    public static H5UpgradeInfo get(String packageName) {
        return concurrentHashMap.get(packageName);
    }

    /**
     * Removes the first entry whose value has the same package name and version code, whatever its
     * key. Iterator removal on ConcurrentHashMap does not throw ConcurrentModificationException.
     */
    public static void remove(H5UpgradeInfo plugin) {
        Iterator<Map.Entry<String, H5UpgradeInfo>> iterator =
            concurrentHashMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, H5UpgradeInfo> entry = iterator.next();
            H5UpgradeInfo pluginTemp = entry.getValue();
            if (pluginTemp.getPackageName()
                .equals(plugin.getPackageName()) && pluginTemp.getVersionCode() == plugin.getVersionCode()) {
                iterator.remove();
                break;
            }
        }
    }

    public static void remove(String packageName) {
        concurrentHashMap.remove(packageName);
    }

    public static H5AppBaseData getPluginInfo(String pluginName) {
        return H5ContainerManager.getInstance()
            .getH5Info(pluginName);
    }

    /**
     * 过滤更新支持列表中的应用，
     *
     * @param plugins 支持列表
     * @return List<H5UpgradeInfo>
     */
    public static List<H5UpgradeInfo> getPartialPlugins(String[] plugins) {
        List<H5AppBaseData> list =
            H5ContainerManager.getInstance()
                .listInstalledAppBaseInfo();
        // plugins must be non-null. Arrays.asList gives a fixed-size view used only for lookups.
        List<String> strings = Arrays.asList(plugins);
        ArrayList<H5UpgradeInfo> mList = new ArrayList<>();

        for (H5AppBaseData pluginInfo : list) {
            // Apps that H5DataHelper reports as missing are skipped. Such an app is still found in
            // list by the second loop, so no placeholder is added for it either.
            if (!H5DataHelper.isAppExist(pluginInfo.getPackageX())) {
                continue;
            }

            H5UpgradeInfo h5UpgradeInfo = new H5UpgradeInfo();
            h5UpgradeInfo.setPackageName(pluginInfo.getPackageX());
            h5UpgradeInfo.setVersionName(pluginInfo.getVersion());

            // A versionCode that is null, empty or not numeric becomes 0.
            int versionCode = 0;
            try {
                versionCode = Integer.parseInt(pluginInfo.getVersionCode());
            } catch (Exception e) {
            }
            h5UpgradeInfo.setVersionCode(versionCode);

            // Keeps only packages named in plugins, and skips entries equal under
            // H5UpgradeInfo.equals.
            if (!mList.contains(h5UpgradeInfo) && strings.contains(h5UpgradeInfo.getPackageName())) {
                mList.add(h5UpgradeInfo);
            }
        }

        // Adds a placeholder with version code 0 and name "0" for each requested name that has no
        // installed record, so every such name appears. With plugins {"a","b"} and only "a"
        // installed at code 3, the result is [a 3, b 0].
        for (int i = 0; i < strings.size(); i++) {
            String packageName = strings.get(i);
            boolean found = false;
            for (H5AppBaseData info : list) {
                if (info.getPackageX()
                    .equals(packageName)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                H5UpgradeInfo h5UpgradeInfo = new H5UpgradeInfo();
                h5UpgradeInfo.setPackageName(packageName);
                h5UpgradeInfo.setVersionCode(0);
                h5UpgradeInfo.setVersionName("0");
                mList.add(h5UpgradeInfo);
            }
        }

        return mList;
    }

    /**
     * Same conversion as above, but without the name filter and without placeholders.
     */
    public static List<H5UpgradeInfo> listPlugin() {
        List<H5AppBaseData> list =
            H5ContainerManager.getInstance()
                .listInstalledAppBaseInfo();
        ArrayList<H5UpgradeInfo> mList = new ArrayList<>();

        for (H5AppBaseData pluginInfo : list) {
            if (!H5DataHelper.isAppExist(pluginInfo.getPackageX())) {
                continue;
            }

            H5UpgradeInfo h5UpgradeInfo = new H5UpgradeInfo();
            h5UpgradeInfo.setPackageName(pluginInfo.getPackageX());
            h5UpgradeInfo.setVersionName(pluginInfo.getVersion());
            int versionCode = 0;
            try {
                versionCode = Integer.parseInt(pluginInfo.getVersionCode());
            } catch (Exception e) {
            }
            h5UpgradeInfo.setVersionCode(versionCode);

            if (!mList.contains(h5UpgradeInfo)) {
                mList.add(h5UpgradeInfo);
            }
        }

        return mList;
    }

    /**
     * Once set, the cached name is returned for any pid argument. A null result is not cached, so
     * the lookup repeats on the next call.
     */
    private static String processName;

    public static String getProcessName(Context context, int pid) {
        if (processName != null) {
            return processName;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        if (list == null || list.size() == 0) {
            processName = null;
            return processName;
        }
        // No break, so if several entries matched the pid, the last one would win.
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info != null && info.pid == pid) {
                processName = info.processName;
            }
        }
        return processName;
    }

    /**
     * True only when the process name equals the package name. An unknown name is null, and
     * TextUtils.equals then returns false.
     */
    public static boolean isCurrProcss(Context context) {
        int i = android.os.Process.myPid();
        String curProcessName = getProcessName(context, i);
        boolean isMain = TextUtils.equals(curProcessName, context.getPackageName());
        return isMain;
    }

    /**
     * 下线插件
     *
     * @param packagename 插件包名
     */
    public static boolean pluginUninstall(String packagename) {
        return H5ContainerManager.getInstance()
            .uninstallApp(packagename);
    }

    public static MyWebResourceResponse getWebResource(String url) {
        if (TextUtils.isEmpty(url)) return null;
        long startTime = System.currentTimeMillis();
        String path = Uri.parse(url)
            .getPath();
        if (path == null) {
            return null;
        }
        // getContainsKey maps the request path to a stored key. Without one, the request is not
        // served from local files.
        String originPath = H5ContainerManager.getInstance()
            .getContainsKey(path);
        if (originPath == null) {
            return null;
        }

        try {
            String filePath = H5ContainerManager.getInstance()
                .getRule(originPath);
            if (filePath == null) return null;
            InputStream mInputStream = null;
            try {
                mInputStream = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            // The MIME type is chosen from the request path's extension, not the file's. Unlisted
            // extensions such as ".svg" keep the text/html default.
            String mimeType = "text/html";
            String encoding = "utf-8";
            boolean isJs = path.endsWith(".js");
            if (isJs) {
                mimeType = "text/javascript";
            } else if (path.endsWith(".css")) {
                mimeType = "text/css";
            } else if (path.endsWith(".html")) {
                mimeType = "text/html";
            } else if (path.endsWith(".png")) {
                mimeType = "image/png";
            } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                mimeType = "image/jpeg";
            } else if (path.endsWith(".gif")) {
                mimeType = "image/gif";
            }

            return new MyWebResourceResponse(mimeType, encoding, mInputStream);
        } finally {
            // Logs, on every exit, lookups that took over 10 ms.
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 10) {
                Log.e("", path + " cost time:" + cost);
            }
        }
    }

    public static String getUrl(String path) {
        // Absolute http or https URLs are returned unchanged. Anything else is resolved through
        // getPluginEnterUrl, whose result may be null.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String url =
            H5ContainerManager.getInstance()
                .getPluginEnterUrl(path);

        return url;
    }

    //  ===========================================================获取当前Activity=============================================================

    public static Activity getCurrentActivity() {
        Activity currentActivity = null;
        //首先从Activity生命周期管理中取得
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            currentActivity = NavigationManager.getInstance().getCurrentPage();
            if (currentActivity == null)
                currentActivity = ActivityDynamicAccumulator.get().topActivity();
        }
        if (currentActivity != null) return currentActivity;

        //如果上面无法获取到，则从另一处获取
        currentActivity = Utils.getCurrentActivity();
        if (currentActivity != null) return currentActivity;

        return null;
    }
}
