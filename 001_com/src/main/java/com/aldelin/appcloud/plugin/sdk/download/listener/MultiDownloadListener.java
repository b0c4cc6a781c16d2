/*
 * Listens to a batch OkDownload context and forwards start, progress, completion and error to the
 * download callback, emitting upgrade events per plugin. A completed plugin jar (resource type 0)
 * is recorded with PluginUtil, logged, installed through RePlugin and noted in preferences. Every
 * terminal callback (completed, canceled, error, warn) funnels into handleDownloadFinish, which
 * tallies successes and failures in one shared result. Once all tasks of the context are accounted
 * for, it reports the whole set and clears OkDownloadEngine.isDownloading.
 */
package com.aldelin.appcloud.plugin.sdk.download.listener;

import android.util.Log;

import com.liulishuo.okdownload.DownloadContext;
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
import com.aldelin.appcloud.plugin.sdk.model.PluginDownloadResult;
import com.aldelin.appcloud.plugin.sdk.net.HandlerUtil;
import com.aldelin.appcloud.plugin.sdk.utils.PluginSharePreferenceUtils;
import com.aldelin.appcloud.plugin.sdk.utils.PluginUtil;

import java.io.File;

/**
 * 多个插件批量下载监听器
 */
public class MultiDownloadListener extends DownloadListener3 {
    private String TAG = MultiDownloadListener.class.getSimpleName();
    private DownloadContext context;
    /**
     * Collects completed and failed plugins from all task callbacks; updates to it are guarded by
     * locks in handleDownloadFinish.
     */
    private volatile PluginDownloadResult downloadResult;//下载结果

    public MultiDownloadListener(DownloadContext context) {
        this.context = context;
        downloadResult = new PluginDownloadResult();
    }

    @Override
    protected void started(DownloadTask downloadTask) {
        // Unlike the other notices, onDownloadStart is called directly here instead of being
        // posted through HandlerUtil.
        final Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(PluginConfig.getPluginDownloadCallback()!=null){
            PluginConfig.getPluginDownloadCallback().onDownloadStart(localPlugin);
        }
    }

    @Override
    public void connected(DownloadTask downloadTask, int i, long l, long l1) {

    }

    @Override
    public void progress(DownloadTask downloadTask, final long currentOffset, final long totalLength) {
        final Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(localPlugin != null){
            if(PluginConfig.getPluginDownloadCallback()!=null) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        PluginConfig.getPluginDownloadCallback().onDownloadProgress(localPlugin, currentOffset, totalLength);
                    }
                });

            }
        }

    }

    @Override
    protected void completed(DownloadTask downloadTask) {
        final Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(localPlugin != null) {
            if (PluginConfig.getPluginDownloadCallback() != null) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        PluginConfig.getPluginDownloadCallback().onDownloadComplete(localPlugin);
                    }
                });
            }
            // The task counts as a success before its install is attempted, so for the last task
            // the set-complete callback is posted ahead of that task's install result.
            handleDownloadFinish(localPlugin, true);

            PluginUpgradeEventCallback pluginUpgradeEventCallback = PluginConfig.getPluginUpgradeEventCallback();
            if (pluginUpgradeEventCallback != null) {
                pluginUpgradeEventCallback.doEvent("downloaded", localPlugin.getPackageName(), localPlugin.getVersionCode(), null);
            }

            Log.d(TAG, downloadTask.getTag() + " download completed ");
            // 资源类型0为插件jar，下载后直接安装
            if (localPlugin.getResourceType() == 0) {
                String jarPath = downloadTask.getParentFile().getAbsolutePath() + File.separator + downloadTask.getFilename();
                // Records the jar path against the plugin; error undoes this with
                // PluginUtil.remove for the same plugin.
                PluginUtil.put(jarPath, localPlugin);

                UpgradeLogService.startService4DownloadEvent(localPlugin.getPackageName(), localPlugin.getVersionCode());

                // The path is rebuilt to match jarPath. A null PluginInfo is the only signal used
                // below to choose onInstallError over onInstallComplete.
                final PluginInfo mPluginInfo = RePlugin.install(downloadTask.getParentFile().getAbsolutePath()+ File.separator +downloadTask.getFilename());

                PluginSharePreferenceUtils.getInstance(PluginSdkContext.getContext()).set(localPlugin.getPackageName(), localPlugin.getTitle());
                // One shared key, so after a batch it holds the flag of the last plugin installed.
                PluginSharePreferenceUtils.getInstance(PluginSdkContext.getContext()).set("isStartOnAppLaunched", String.valueOf(localPlugin.isStartOnAppLaunched()));
                if(mPluginInfo!=null) {

                    if (PluginConfig.getPluginDownloadCallback() != null) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                PluginConfig.getPluginDownloadCallback().onInstallComplete(mPluginInfo);
                            }
                        });
                    }
                }else{
                    Log.e(TAG, downloadTask.getTag() + " 安装失败！ ");
                    if (PluginConfig.getPluginDownloadCallback() != null) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                PluginConfig.getPluginDownloadCallback().onInstallError();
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
        Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(localPlugin != null){
            PluginUpgradeEventCallback pluginUpgradeEventCallback = PluginConfig.getPluginUpgradeEventCallback();
            if (pluginUpgradeEventCallback != null) {//自动 取消下载不传入异常
                // A cancel sends the same downloaded event with a null error as a success does,
                // yet it still counts as a failure in the result.
                pluginUpgradeEventCallback.doEvent("downloaded", localPlugin.getPackageName(), localPlugin.getVersionCode(), null);
            }
        }
        handleDownloadFinish(localPlugin, false);
    }

    @Override
    protected void error(DownloadTask downloadTask, final Exception e) {
        if (downloadTask.getTag() != null) {
            Log.d(TAG, downloadTask.getTag() + " download error ");
            PluginUtil.remove((Plugin) downloadTask.getTag());
        }
        if(PluginConfig.getPluginDownloadCallback()!=null) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    PluginConfig.getPluginDownloadCallback().onDownloadError(e);
                }
            });
        }
        Plugin localPlugin = (Plugin) downloadTask.getTag();
        if(localPlugin != null) {
            PluginUpgradeEventCallback pluginUpgradeEventCallback = PluginConfig.getPluginUpgradeEventCallback();
            if (pluginUpgradeEventCallback != null) {
                // Falls back to a fixed message when no exception is given.
                pluginUpgradeEventCallback.doEvent("downloaded", localPlugin.getPackageName(), localPlugin.getVersionCode(), e == null ? "下载错误" : e.getMessage());
            }
        }
        handleDownloadFinish(localPlugin, false);
    }

    @Override
    public void retry(DownloadTask downloadTask, ResumeFailedCause cause) {

    }

    @Override
    protected void warn(DownloadTask downloadTask) {
        if (downloadTask.getTag() != null) {
            Log.d(TAG, downloadTask.getTag() + " this download task has already in queue ");
        }
        // A task rejected as already queued is counted as a failed result, so the tally can still
        // reach the task count.
        handleDownloadFinish((Plugin) downloadTask.getTag(), false);
    }

    /**
     * The method lock and the block lock together serialize updates from concurrent task
     * callbacks, and null plugins are added like any other. Example: with three tasks, earlier
     * calls only add to a list, and the call where getResultCount first reaches 3 posts
     * onDownloadSetComplete with the accumulated result and sets isDownloading to false.
     */
    private synchronized void handleDownloadFinish(Plugin plugin, boolean isSuccess) {
        synchronized (downloadResult) {
            if (isSuccess) {
                downloadResult.getCompletePlugins().add(plugin);
            } else {
                downloadResult.getFailedPlugins().add(plugin);
            }

            if (downloadResult.getResultCount() >= context.getTasks().length) {
                if(PluginConfig.getPluginDownloadCallback()!=null) {
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            PluginConfig.getPluginDownloadCallback().onDownloadSetComplete(downloadResult);
                        }
                    });
                }
                OkDownloadEngine.isDownloading = false;
            }
        }
    }
}
