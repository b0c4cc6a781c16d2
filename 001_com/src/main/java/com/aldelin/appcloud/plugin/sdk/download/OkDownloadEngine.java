/*
 * Starts plugin downloads through OkDownload, either as a batch or as a single plugin, into a
 * plugins directory under the app's files dir. Each plugin becomes a task tagged with its Plugin
 * object so the listeners can recover it. The batch path reports to MultiDownloadListener and the
 * single path to SingleDownloadListener. The static isDownloading flag is set here when a context
 * starts and is cleared by those listeners when the work ends.
 */
package com.aldelin.appcloud.plugin.sdk.download;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.appcloud.plugin.sdk.PluginSdkContext;
import com.aldelin.appcloud.plugin.sdk.PluginUpgradeEventCallback;
import com.aldelin.appcloud.plugin.sdk.download.listener.MultiDownloadListener;
import com.aldelin.appcloud.plugin.sdk.download.listener.SingleDownloadListener;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.util.ListUtil;

import java.io.File;
import java.util.List;

/**
 * ok下载引擎
 */
public class OkDownloadEngine implements IDownloadEngine {
    private static final String TAG = OkDownloadEngine.class.getSimpleName();
    private DownloadContext.QueueSet set;
    private String mDownloadPath;
    private DownloadContext context;
    /**
     * Public and static so the listeners can reset it; it describes whichever download context was
     * started last.
     */
    public static boolean isDownloading = false;//是否正在下载

    public OkDownloadEngine() {
        // Requires PluginSdkContext to already hold a context; the built path ends with a
        // separator.
        mDownloadPath = PluginSdkContext.getContext().getFilesDir()
                .getAbsolutePath() + File.separator + "plugins" + File.separator; // 插件下载目录
        set = new DownloadContext.QueueSet();
        File parentFile = new File(mDownloadPath);
        set.setParentPathFile(parentFile);
        // Progress callbacks for these tasks are throttled to at most one every 200 ms.
        set.setMinIntervalMillisCallbackProcess(200);
    }

    @Override
    public void startDownload(List<Plugin> pluginList) {
        // Each call takes a fresh builder from the shared queue set, and the context field is then
        // replaced by the newly built context.
        DownloadContext.Builder builder = set.commit();
        for (Plugin plugin : pluginList) {
            if (set.getDirUri() == null) {
                throw new IllegalArgumentException("If you want to bind only with url, " +
                        "you have to provide parentPath on QueueSet!");
            }
            // 每个任务在{parentPath}下
            final DownloadTask.Builder dtBuilder = new DownloadTask.Builder(
                    plugin.getSrc(), set.getDirUri());
            // Asks the server to close the connection after each response instead of keeping it
            // alive.
            dtBuilder.addHeader("Connection","close");
            // The saved file name comes from the server response; the listeners later join it with
            // the parent directory to locate the jar.
            final DownloadTask boundTask = builder.bind(dtBuilder.setFilenameFromResponse(true));
            boundTask.setTag(plugin);
        }

        PluginUpgradeEventCallback pluginUpgradeEventCallback = PluginConfig.getPluginUpgradeEventCallback();
        if (pluginUpgradeEventCallback != null && pluginList != null && pluginList.size() > 0) {
            pluginUpgradeEventCallback.doDownloadingEvent("downloading", pluginList.size());
        }

        context = builder.build();
        // The true flag runs the bound tasks serially, one after another, all reporting to one
        // listener that tallies their outcomes.
        context.start(new MultiDownloadListener(context),true);

        isDownloading = true;
        if(PluginConfig.getPluginDownloadCallback()!=null){
            List<Plugin> copyList = ListUtil.deepCopy(pluginList);
            PluginConfig.getPluginDownloadCallback().onDownloadSetStart(copyList);//List<Plugin>是引用关系，需做深度拷贝
        }
    }

    @Override
    public void startSingleDownload(Plugin plugin) {
        // Any exception, including the directory check below, goes to the single-download
        // callback's onDownloadError instead of propagating, and isDownloading is then left
        // unchanged.
        try {
            DownloadContext.Builder builder = set.commit();
            if (set.getDirUri() == null) {
                throw new IllegalArgumentException("If you want to bind only with url, " +
                        "you have to provide parentPath on QueueSet!");
            }
            // 每个任务在{parentPath}下
            final DownloadTask.Builder dtBuilder = new DownloadTask.Builder(
                    plugin.getSrc(), set.getDirUri());
            dtBuilder.addHeader("Connection","close");
            final DownloadTask boundTask = builder.bind(dtBuilder.setFilenameFromResponse(true));
            boundTask.setTag(plugin);
            PluginUpgradeEventCallback pluginUpgradeEventCallback = PluginConfig.getPluginUpgradeEventCallback();
            if (pluginUpgradeEventCallback != null && plugin != null) {
                pluginUpgradeEventCallback.doDownloadingEvent("downloading", 1);
            }
            context = builder.build();
            context.start(new SingleDownloadListener(),true);
            isDownloading = true;
        } catch (Exception e) {
            if(PluginConfig.getPluginSingleDownloadCallback() != null){
                PluginConfig.getPluginSingleDownloadCallback().onDownloadError(e);
            }
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDownloading() {
        return isDownloading;
    }
}
