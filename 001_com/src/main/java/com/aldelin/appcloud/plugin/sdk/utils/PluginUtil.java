/*
 * Wraps RePlugin to list, describe, uninstall and launch plugins, and converts RePlugin's
 * PluginInfo into Plugin and PluginVO models. Titles and the launch-on-start flag come from
 * PluginSharePreferenceUtils, with the plugin name or package name as the title fallback. Icon and
 * label are read by parsing the plugin APK through PackageManager. It also keeps an in-memory
 * registry of Plugin objects by key, and caches the current process name for isCurrProcss.
 */
package com.aldelin.appcloud.plugin.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.appcloud.plugin.sdk.PluginSdkContext;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.model.PluginVO;
import com.aldelin.appcloud.plugin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PluginUtil
 */
public class PluginUtil {
    /**
     * Once set to a non-null value, this is returned for every later call, whatever pid is passed.
     */
    private static String processName;
    /**
     * A thread-safe key-to-Plugin registry. ConcurrentHashMap rejects null keys and values, so put
     * with either null throws.
     */
    private static Map<String, Plugin> concurrentHashMap = new ConcurrentHashMap<>();

    public static void put(String key, Plugin model) {
        concurrentHashMap.put(key, model);
    }

    public static Plugin get(String key) {
        return concurrentHashMap.get(key);
    }


    /**
     * Removes only the first entry whose package name and version code both match, through the
     * iterator so the map stays consistent. The map key is not compared.
     */
    public static void remove(Plugin plugin) {
        Plugin pm = null;
        Iterator<Map.Entry<String, Plugin>> it = concurrentHashMap.entrySet().iterator();
        Map.Entry<String, Plugin> entry = null;
        while (it.hasNext()) {
            entry = it.next();
            pm = entry.getValue();
            if (pm.getPackageName().equals(plugin.getPackageName()) && pm.getVersionCode() == plugin.getVersionCode()) {
                it.remove();
                break;
            }
        }
    }

    public static void remove(String key) {
        concurrentHashMap.remove(key);
    }

    /**
     * 获取插件的相关信息
     */
    public static PluginInfo getPluginInfo(String pkgName) {
        PluginInfo info = RePlugin.getPluginInfo(pkgName);
        return info;
    }

    public static PluginInfo getPluginInfoByName(String name) {
        List<PluginInfo> list = RePlugin.getPluginInfoList();
        for (PluginInfo pluginInfo : list) {
            // The match ignores case on both sides and returns the first match in RePlugin's list
            // order, or null if none matches.
            if (pluginInfo.getName().toLowerCase().equals(name.toLowerCase())) {
                return pluginInfo;
            }
        }
        return null;
    }


    /**
     * 获取插件集合
     *
     * @return 返回插件集
     */
    public static List<Plugin> listPlugin() {
        // For each installed plugin, the version is the higher of the current and pending-update
        // versions. For example, installed 3 and pending 5 gives 5. Type 2 maps to plugin type 0
        // and any other type to 1. The launch-on-start flag is read from one global key, so every
        // plugin gets the same value.
        List<PluginInfo> list = RePlugin.getPluginInfoList();
        List<Plugin> resList = new ArrayList<>();
        for (PluginInfo pluginInfo : list) {
            Plugin p = new Plugin();
            PluginInfo updateInfo = pluginInfo.getPendingUpdate();
            p.setPackageName(pluginInfo.getPackageName());
            if (null == updateInfo) {
                p.setVersionCode(pluginInfo.getVersion());
            } else {
                p.setVersionCode(updateInfo.getVersion() > pluginInfo.getVersion() ? updateInfo.getVersion() : pluginInfo.getVersion());
            }
            p.setPluginType(pluginInfo.getType() == 2 ? 0 : 1);
            String defaultTitle;
            if (!StringUtil.isEmpty(pluginInfo.getName())) {
                defaultTitle = pluginInfo.getName();
            } else {
                defaultTitle = pluginInfo.getPackageName();
            }
            String title = PluginSharePreferenceUtils.getInstance(PluginSdkContext.getContext()).get(pluginInfo.getPackageName(), defaultTitle);
            p.setTitle(title);
            boolean startOnAppLaunched = Boolean.parseBoolean(PluginSharePreferenceUtils.getInstance(PluginSdkContext.getContext()).get("isStartOnAppLaunched", "false"));
            p.setStartOnAppLaunched(startOnAppLaunched);
            // Duplicates are detected with Plugin.equals. When one is found, the entry with the
            // larger version code is kept at the earlier position.
            if (!resList.contains(p)) {
                resList.add(p);
            } else {
                int pos = resList.indexOf(p);
                if (pos > -1 && pos < resList.size()) {
                    Plugin pln = resList.get(pos);
                    if (pln.getVersionCode() < p.getVersionCode()) {
                        resList.set(pos, p);
                    }
                }
            }

        }
        return resList;
    }

    /**
     * Unlike listPlugin, this ignores any pending update. An unknown package still returns a
     * Plugin with that package name and version 1, with the other fields left at their defaults.
     */
    public static Plugin getPlugin(String pkgName) {
        PluginInfo pluginInfo = RePlugin.getPluginInfo(pkgName);
        Plugin p = new Plugin();
        if (null != pluginInfo) {
            p.setPackageName(pluginInfo.getPackageName());
            p.setVersionCode(pluginInfo.getVersion());
            p.setPluginType(pluginInfo.getType() == 2 ? 0 : 1);
            String defaultTitle;
            if (!StringUtil.isEmpty(pluginInfo.getName())) {
                defaultTitle = pluginInfo.getName();
            } else {
                defaultTitle = pluginInfo.getPackageName();
            }
            String title = PluginSharePreferenceUtils.getInstance(PluginSdkContext.getContext()).get(pluginInfo.getPackageName(), defaultTitle);
            p.setTitle(title);
            boolean startOnAppLaunched = Boolean.parseBoolean(PluginSharePreferenceUtils.getInstance(PluginSdkContext.getContext()).get("isStartOnAppLaunched", "false"));
            p.setStartOnAppLaunched(startOnAppLaunched);
        } else {
            p.setPackageName(pkgName);
            p.setVersionCode(1);
        }
        return p;
    }


    public static PackageInfo getPluginPackageInfo(Context context, String pkg) {
        PluginInfo info = RePlugin.getPluginInfo(pkg);
        // Returns null when the plugin is not installed. A parse failure is printed and also
        // leaves the result null.
        if (null == info) return null;
        String apkPath = info.getApkFile().getAbsolutePath();
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgInfo;
    }


    public static Drawable getPluginIcon(Context context, String pkg) {
        PluginInfo info = RePlugin.getPluginInfo(pkg);
        if (null == info) return null;
        String apkPath = info.getApkFile().getAbsolutePath();
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops when the APK cannot be parsed, since there is no ApplicationInfo to load an icon
        // from.
        if (null == pkgInfo) return null;
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        // Points the ApplicationInfo at the plugin APK so that getApplicationIcon and loadLabel
        // read resources from that archive.
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
        }
        Drawable icon = pm.getApplicationIcon(appInfo);
        return icon;
    }

    /**
     * Combines RePlugin data (package, name, version) with APK data (icon, label). It returns null
     * under the same conditions as getPluginIcon.
     */
    public static PluginVO getPluginVO(Context context, String pkg) {
        PluginInfo info = RePlugin.getPluginInfo(pkg);
        if (null == info) return null;
        String apkPath = info.getApkFile().getAbsolutePath();
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == pkgInfo) return null;
        PluginVO pluginVO = new PluginVO();
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
        }
        Drawable icon = pm.getApplicationIcon(appInfo);
        pluginVO.setIcon(icon);
        pluginVO.setPackageName(info.getPackageName());
        pluginVO.setName(info.getName());
        // loadLabel returns a CharSequence, which is cast directly to String here.
        pluginVO.setLabel((String) appInfo.loadLabel(pm));
        pluginVO.setVersionCode(info.getVersion());
        return pluginVO;
    }


    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context, int pid) {
        if (null != processName) {
            return processName;
        }

        ActivityManager am = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        // An empty or null process list returns null without caching, so the next call queries
        // ActivityManager again.
        if (l == null || l.size() == 0) {
            processName = null;
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        ActivityManager.RunningAppProcessInfo info = null;
        // The loop does not break, so if several entries share the pid, the last one wins.
        while (i.hasNext()) {
            info = i.next();
            if (null != info && info.pid == pid) {
                processName = info.processName;
            }
        }

        return processName;
    }

    /**
     * 判断是否主进程
     */
    public static boolean isCurrProcss(Context context) {
        String pName = getProcessName(context, android.os.Process.myPid());
        // TextUtils.equals treats null safely, so an unknown process name gives false. The main
        // process has the package name as its name.
        return TextUtils.equals(pName, context.getPackageName());
    }

    /**
     * 卸载插件
     *
     * @param pluginName 插件名
     * @return 是否卸载成功
     */
    public static boolean pluginUninstall(String pluginName) {
        boolean result = false;
        PluginInfo info = RePlugin.getPluginInfo(pluginName);
        // Only a plugin that is installed and not of type 2 is passed to RePlugin.uninstall.
        // Otherwise the method returns false.
        if (null != info && info.getType() != 2)
            result = RePlugin.uninstall(pluginName);
        return result;
    }


    /**
     * 启动插件
     *
     * @param context  上下文
     * @param pkName   插件包名
     * @return 是否启动成功
     */
    public static boolean openPlugin(Activity context, final String pkName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Passes the plugin package with a null activity class to RePlugin, along with an
        // ACTION_MAIN intent.
        return RePlugin.startActivity(context, intent, pkName, null);
    }

    /**
     * 启动插件
     *
     * @param context  上下文
     * @param pkName   插件包名
     * @param clsName  需要调起的 Activity 的类名
     * @return 是否启动成功
     */
    public static boolean openPlugin(Activity context, final String pkName, final String clsName) {
        // RePlugin.createIntent builds an intent for the named activity class inside the given
        // plugin.
        return RePlugin.startActivity(context, RePlugin.createIntent(pkName, clsName));
    }

    /**
     * 启动插件startActivityForResult
     *
     * @param context  上下文
     * @param pkgName  插件包名
     * @return 是否启动成功
     */
    public static boolean openPluginForResult(Activity context, final String pkgName, int requestCode, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        return RePlugin.startActivityForResult(context, intent, requestCode, extras);
    }

    /**
     * 启动插件startActivityForResult
     *
     * @param context  上下文
     * @param pkgName  插件包名
     * @param clsName  需要调起的 Activity 的类名
     * @return 是否启动成功
     */
    public static boolean openPluginForResult(Activity context, final String pkgName, final String clsName, int requestCode, Bundle extras) {
        // The request code and extras are passed through to RePlugin with an intent for clsName in
        // pkgName.
        return RePlugin.startActivityForResult(context, RePlugin.createIntent(pkgName, clsName), requestCode, extras);
    }

}
