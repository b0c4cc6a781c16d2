/*
 * Receives the result of checking the home plugin for updates, starts the download itself when a
 * newer version exists, and reports the outcome to a listener. Each of the three outcomes hands
 * PluginConfig a new SinglePluginCheckCallback. noUpdate and onCheckError also hand it a new
 * SinglePluginDownloadCallback, while hasNewVersion leaves the download callback unchanged. The
 * listener is held only weakly, so once its owner is collected, results are logged but reported to
 * no one.
 */
package com.aldelin.pat.replugin.callback;

import android.util.Log;

import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.appcloud.plugin.sdk.base.PluginSingleCheckCallback;
import com.aldelin.appcloud.plugin.sdk.download.IDownloadSingleEngine;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;

import java.lang.ref.WeakReference;

/**
 * 首页插件检查更新回调示例
 *
 */
public class HomePluginCheckCallback implements PluginSingleCheckCallback {
    private static final String TAG = "HomePluginCheck";
    /**
     * Held weakly so that this callback, while registered, does not keep the listener alive; get()
     * may return null at any time.
     */
    private WeakReference<HomePluginCheckResultListener> mWeakRefCheckResultListener;

    public HomePluginCheckCallback(HomePluginCheckResultListener listener) {
        mWeakRefCheckResultListener = new WeakReference<>(listener);
    }

    @Override
    public void onCheckStart() {
        Log.e(TAG, "============首页插件开始检查更新============");
    }

    @Override
    public boolean hasNewVersion(Plugin plugin, IDownloadSingleEngine downloadEngine) {
        Log.e(TAG, "============首页插件有新版本============");
        //通知其他插件回调节点，此处跟其他插件更新后的时序是固定的
        PluginConfig.setPluginSingleCheckCallback(new SinglePluginCheckCallback());
        //主动调用下载
        downloadEngine.startSingleDownload(plugin);
        // Reports (true, true): the check succeeded and a newer version exists, after the download
        // has already been started above.
        HomePluginCheckResultListener checkResultListener = getCheckResultListener();
        if (checkResultListener != null) {
            checkResultListener.onCheckResult(true,true);
        }
        return true;
    }

    @Override
    public void noUpdate() {
        Log.e(TAG, "============首页插件已经是最新版本============");
        //通知其他插件回调节点，此处跟其他插件更新后的时序是固定的
        PluginConfig.setPluginSingleCheckCallback(new SinglePluginCheckCallback());
        //通知其他插件下次回调的class类
        PluginConfig.setPluginSingleDownloadCallback(new SinglePluginDownloadCallback());
        // Reports (true, false): the check succeeded and nothing newer was found.
        HomePluginCheckResultListener checkResultListener = getCheckResultListener();
        if (checkResultListener != null) {
            checkResultListener.onCheckResult(true,false);
        }
    }

    @Override
    public void onCheckError(Throwable throwable) {
        Log.e(TAG, "============首页插件检查更新失败============");
        //通知其他插件回调节点，此处跟其他插件更新后的时序是固定的
        PluginConfig.setPluginSingleCheckCallback(new SinglePluginCheckCallback());
        //通知其他插件下次回调的class类
        PluginConfig.setPluginSingleDownloadCallback(new SinglePluginDownloadCallback());
        // Reports (false, false): here isHaveNewVersion is false only because the check failed,
        // not because the plugin is known to be current.
        HomePluginCheckResultListener checkResultListener = getCheckResultListener();
        if (checkResultListener != null) {
            checkResultListener.onCheckResult(false,false);
        }
    }

    /**
     * Returns null when the reference is missing or its listener has been garbage-collected, which
     * is why every caller checks the result before use.
     */
    private HomePluginCheckResultListener getCheckResultListener() {
        if (mWeakRefCheckResultListener == null) {
            return null;
        }
        return mWeakRefCheckResultListener.get();
    }

    public interface HomePluginCheckResultListener {
        /**
         * success says whether the check completed; isHaveNewVersion is true only on the
         * hasNewVersion path.
         */
        void onCheckResult(boolean success,boolean isHaveNewVersion);
    }
}
