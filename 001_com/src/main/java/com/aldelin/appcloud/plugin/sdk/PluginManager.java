/*
 * Singleton entry point of the plugin SDK. init stores the host context in PluginSdkContext once,
 * and the check, refresh and single-plugin calls forward to DispatchServer using URLs and
 * callbacks read from PluginConfig. refreshPlugins and checkSinglePlugin log and return early
 * until init has succeeded, while the check-task methods forward without that test.
 * loadInnerPlugin separately reads a bundled asset list of plugins on a worker thread and records
 * each package's display title in PluginSharePreferenceUtils.
 */
package com.aldelin.appcloud.plugin.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.util.Log;

import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.plugin.sdk.server.DispatchServer;
import com.aldelin.appcloud.plugin.sdk.server.LogServer;
import com.aldelin.appcloud.plugin.sdk.util.StringUtil;
import com.aldelin.appcloud.plugin.sdk.utils.PluginSharePreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件管理SDK入口
 */
public class PluginManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static PluginManager instance;

    private String TAG = PluginManager.class.getSimpleName();

    private boolean isStart = false;//是否开始
    /**
     * Becomes true only when init receives a non-null context; after that, every init call returns
     * immediately.
     */
    private boolean isInited = false;

    private static String builtInJsonFileName = "plugins-builtin.json";

    public static PluginManager getInstance() {
        if (null == instance) {
            synchronized (PluginManager.class) {
                if (null == instance) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    private PluginManager() {
    }

    /**
     * 初始化PluginSDK
     *
     * @param context
     */
    public PluginManager init(Context context) {
        // A later init with a different context is ignored, and the first context stays in
        // PluginSdkContext.
        if (isInited == true) {
            return instance;//防误操作，单例简单保护
        }
        // A null context only logs and leaves isInited false, so init can be retried.
        if (null == context) {
            Log.e(TAG, "context can not be null");
        } else {
            isInited = true;
            PluginSdkContext.setContext(context);
            isStart = false;
        }
        return instance;
    }

    /**
     * Logs an exception carrying a stack trace when the URL is unset but still returns null, so
     * callers must handle null.
     */
    public String getUrlDispatch() {
        if (null == PluginConfig.URL_DISPATCH) {
            DeviceLog.e("", new Exception("You must set checkerUrl by PluginConfig.setDispatchUrl(dispatchUrl, reportUrl) first!"));
        }
        return PluginConfig.URL_DISPATCH;
    }

    public String getUrlSingle() {
        if (null == PluginConfig.URL_SINGLE) {
            DeviceLog.e("", new Exception("You must set checkerUrl by PluginConfig.setDispatchUrl(dispatchUrl, reportUrl) first!"));
        }
        return PluginConfig.URL_SINGLE;
    }

    public String getUrlReport() {
        if (null == PluginConfig.URL_REPORT) {
            DeviceLog.e("", new Exception("You must set checkerUrl by PluginConfig.setDispatchUrl(dispatchUrl, reportUrl) first!"));
        }
        return PluginConfig.URL_REPORT;
    }

    /**
     * Creates a new LogServer on every call and logs only the time spent in startMonitor; it does
     * not check isInited.
     */
    public void startLogMonitor() {

        // 统计启动耗时
        long start = System.currentTimeMillis();

        LogServer logServer = new LogServer();
        logServer.startMonitor();

        Log.d(TAG, "replugin sdk start time:" + (System.currentTimeMillis() - start));
    }

    /**
     * 开始检测任务
     */
    public void startCheckTask(long timeDelay) {
        DispatchServer.getInstance().startCheckTask(timeDelay);
    }

    /**
     * 停止后重新开始的检测任务
     *
     * @param timeDelay
     */
    public void restartCheckTask(long timeDelay) {
        DispatchServer.getInstance().restartCheckTask(timeDelay);
    }

    /**
     * 停止检测任务
     */
    public void stopCheckTask() {
        DispatchServer.getInstance().stopCheckTask();
    }

    /**
     * 执行检测插件任务
     */
    public void refreshPlugins() {
        if (isInited == false) {
            Log.e(TAG, "\u672a\u521d\u59cb\u5316\uff0c\u8bf7\u786e\u8ba4\uff01");
            return;
        }
        DispatchServer.getInstance().request();
    }

    /**
     * 检测单个插件更新任务
     */
    public void checkSinglePlugin(String pluginName) {
        if (isInited == false) {
            Log.e(TAG, "\u672a\u521d\u59cb\u5316\uff0c\u8bf7\u786e\u8ba4\uff01");
            return;
        }
        // Single-plugin checks need both the single URL (from the three-argument setDispatchUrl or
        // setSinglUrl) and setPluginSingleCheckCallback. Without either one, this only logs and
        // returns.
        if (null == PluginConfig.URL_SINGLE || null == PluginConfig.getPluginSingleCheckCallback()) {
            Log.e(TAG, "\u63d2\u4ef6\u5355\u72ec\u5347\u7ea7\u529f\u80fd\u672a\u914d\u7f6e\uff0c\u8bf7\u786e\u8ba4\uff01");
            return;
        }
        DispatchServer.getInstance().requestSinglePlugin(pluginName);
    }

    /**
     * 是否正在请求中
     */
    public boolean isRequesting() {
        return DispatchServer.getInstance().isRequesting();
    }

    /**
     * 加载内置插件信息
     *
     * @param hostContext
     */
    public static void loadInnerPlugin(Context hostContext) throws Exception {
        // A null context returns silently. The main-thread test throws before any asset or
        // preference I/O, so callers must use a worker thread.
        if (null == hostContext) return;
        boolean isMainThread = (Looper.getMainLooper() == Looper.myLooper());
        if (isMainThread) {
            throw new Exception("\u8be5\u64cd\u4f5c\u4e0d\u80fd\u5728\u4e3b\u7ebf\u7a0b\u4e2d\u8c03\u7528");
        }
        try {
            // A missing or unreadable asset gives an empty or partial string, so the JSONArray
            // constructor throws and the catch below leaves nothing stored.
            String json = getJson(builtInJsonFileName, hostContext);
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Entries without a "pkg" key are skipped, and entries stored before a later
                    // parse error stay stored.
                    if (null != jsonObject && jsonObject.has("pkg")) {
                        String pkg = jsonObject.getString("pkg");
                        // name falls back to pkg, and title falls back to name, when the value is
                        // absent, empty or the text "null", which optString also returns for a
                        // JSON null. For example, {"pkg":"a.b","title":""} stores the title "a.b".
                        String name = jsonObject.optString("name", pkg);
                        if (StringUtil.isEmpty(name) || "null".equalsIgnoreCase(name)) {
                            name = pkg;
                        }
                        String title = jsonObject.optString("title", name);
                        if (StringUtil.isEmpty(title) || "null".equalsIgnoreCase(title)) {
                            title = name;
                        }
                        PluginSharePreferenceUtils.getInstance(hostContext).set(pkg, title);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Lines are joined without separators, which JSON tolerates because newlines are only
     * whitespace between tokens. On IOException the text read so far is returned.
     */
    private static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

}
