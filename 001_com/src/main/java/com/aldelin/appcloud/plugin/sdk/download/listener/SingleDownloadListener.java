/*
 * Listens to a one-task OkDownload context and forwards its progress and outcome to the
 * single-download callback. On completion it reports the downloaded event. For a plugin jar
 * (resource type 0) it also records the path with PluginUtil, logs the event, installs the jar
 * through RePlugin and stores the title and launch flag in preferences. It keeps no state of its
 * own. The completed, canceled and error callbacks clear OkDownloadEngine.isDownloading as soon as
 * they run, while warn leaves it untouched.
 */
package com.aldelin.appcloud.plugin.sdk.download.listener;

import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.appcloud.plugin.sdk.PluginSdkContext;
import com.aldelin.appcloud.plugin.sdk.PluginUpgradeEventCallback;
import com.aldelin.appcloud.plugin.sdk.download.OkDownloadEngine;
import com.aldelin.appcloud.update.sdk.log.UpgradeLogService;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.net.HandlerUtil;
import com.aldelin.appcloud.plugin.sdk.utils.PluginSharePreferenceUtils;
import com.aldelin.appcloud.plugin.sdk.utils.PluginUtil;

import java.io.File;

/**
 * 单个插件下载监听器
 */
public class SingleDownloadListener extends DownloadListener3 {
    private String TAG = SingleDownloadListener.class.getSimpleName();

    @Override
    protected void started(DownloadTask downloadTask) {
        final Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(PluginConfig.getPluginSingleDownloadCallback() != null){
            // Called directly, unlike the progress and completion notices, which are posted
            // through HandlerUtil.
            PluginConfig.getPluginSingleDownloadCallback().onDownloadStart(localPlugin);
        }
    }

    @Override
    public void connected(DownloadTask downloadTask, int i, long l, long l1) {

    }

    @Override
    public void progress(DownloadTask downloadTask, final long currentOffset, final long totalLength) {
        final Plugin localPlugin = (Plugin) downloadTask.getTag();
        // Progress is dropped when the task carries no plugin tag.
        if(localPlugin != null){
            if(PluginConfig.getPluginSingleDownloadCallback() != null){
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        PluginConfig.getPluginSingleDownloadCallback().onDownloadProgress(localPlugin,currentOffset,totalLength);
                    }
                });
            }
        }
    }

    @Override
    protected void completed(DownloadTask downloadTask) {
        // Cleared before any notice or install runs, so isDownloading already reads false while
        // the jar is still being installed.
        OkDownloadEngine.isDownloading = false;
        final Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(localPlugin != null) {
            if (PluginConfig.getPluginSingleDownloadCallback() != null) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        PluginConfig.getPluginSingleDownloadCallback().onDownloadComplete(localPlugin);
                    }
                });
            }

            PluginUpgradeEventCallback pluginUpgradeEventCallback = PluginConfig.getPluginUpgradeEventCallback();
            if (pluginUpgradeEventCallback != null) {
                // The downloaded event is sent for every completed task before the resource type
                // is checked, so non-jar resources report it too without being installed.
                pluginUpgradeEventCallback.doEvent("downloaded", localPlugin.getPackageName(), localPlugin.getVersionCode(), null);
            }
            Log.d(TAG, downloadTask.getTag() + " download completed ");
            // 资源类型0为插件jar，下载后直接安装
            if (localPlugin.getResourceType() == 0) {
                String jarPath = downloadTask.getParentFile().getAbsolutePath() + File.separator + downloadTask.getFilename();
                // Paired with PluginUtil.remove in error, keyed by the same plugin.
                PluginUtil.put(jarPath, localPlugin);

                UpgradeLogService.startService4DownloadEvent(localPlugin.getPackageName(), localPlugin.getVersionCode());

                // The path is rebuilt from the task's parent directory and response file name,
                // matching jarPath; a null PluginInfo selects onInstallError below.
                final PluginInfo mPluginInfo = RePlugin.install(downloadTask.getParentFile().getAbsolutePath()+ File.separator +downloadTask.getFilename());
                PluginSharePreferenceUtils.getInstance(PluginSdkContext.getContext()).set(localPlugin.getPackageName(), localPlugin.getTitle());
                // A single key overwritten on every install, so it holds the flag of the most
                // recent plugin.
                PluginSharePreferenceUtils.getInstance(PluginSdkContext.getContext()).set("isStartOnAppLaunched", String.valueOf(localPlugin.isStartOnAppLaunched()));
                if(mPluginInfo!=null) {
                    if (PluginConfig.getPluginSingleDownloadCallback() != null) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                PluginConfig.getPluginSingleDownloadCallback().onInstallComplete(mPluginInfo);
                            }
                        });
                    }
                }else{
                    Log.e(TAG, downloadTask.getTag() + " 安装失败！ ");
                    if (PluginConfig.getPluginSingleDownloadCallback() != null) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                PluginConfig.getPluginSingleDownloadCallback().onInstallError();
                            }
                        });
                    }
                }
            }else {
                localPlugin.getResourceType();
            }
        }
    }

    @Override
    protected void canceled(DownloadTask downloadTask) {
        // A cancel notifies only the upgrade callback, with a null error; the single-download
        // callback receives nothing.
        OkDownloadEngine.isDownloading = false;
        Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(localPlugin != null){
            PluginUpgradeEventCallback pluginUpgradeEventCallback = PluginConfig.getPluginUpgradeEventCallback();
            if (pluginUpgradeEventCallback != null) {//自动 取消下载不传入异常
                pluginUpgradeEventCallback.doEvent("downloaded", localPlugin.getPackageName(), localPlugin.getVersionCode(), null);
            }
        }
    }

    @Override
    protected void error(DownloadTask downloadTask, final Exception e) {
        OkDownloadEngine.isDownloading = false;
        if (downloadTask.getTag() != null) {
            Log.d(TAG, downloadTask.getTag() + " download error ");
            PluginUtil.remove((Plugin) downloadTask.getTag());
        }
        if(PluginConfig.getPluginSingleDownloadCallback() != null) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    PluginConfig.getPluginSingleDownloadCallback().onDownloadError(e);
                }
            });
        }
        Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(localPlugin != null) {
            PluginUpgradeEventCallback pluginUpgradeEventCallback = PluginConfig.getPluginUpgradeEventCallback();
            if (pluginUpgradeEventCallback != null) {
                // Uses a fixed fallback text when the exception is null, otherwise the exception's
                // message.
                pluginUpgradeEventCallback.doEvent("downloaded", localPlugin.getPackageName(), localPlugin.getVersionCode(), e == null ? "下载错误" : e.getMessage());
            }
        }
    }

    @Override
    public void retry(DownloadTask downloadTask, ResumeFailedCause cause) {

    }

    @Override
    protected void warn(DownloadTask downloadTask) {
        // Only logs; no callback fires for a task already in the queue.
        if (downloadTask.getTag() != null) {
            Log.d(TAG, downloadTask.getTag() + " this download task has already in queue ");
        }
    }
}
