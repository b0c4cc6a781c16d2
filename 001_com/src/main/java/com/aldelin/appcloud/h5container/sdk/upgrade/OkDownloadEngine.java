/*
 * Downloads H5 app packages with the OkDownload queue, then installs each finished package and
 * reports the result. Batch and single downloads are bound into a DownloadContext built from one
 * shared QueueSet, and each task carries its H5UpgradeInfo as its tag, which every listener
 * callback casts back. Start, progress and completion callbacks move off the main thread before
 * notifying the global plugin callback and, in distribute delivery mode, a per-source callback
 * stored by URL. Completion hands the file to H5ContainerManager for installation and posts the
 * outcome on the main thread and as a CheckH5APPEvent. Errors may restart the same upgrade info up
 * to a capped count.
 */
package com.aldelin.appcloud.h5container.sdk.upgrade;

import android.util.Log;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback;
import com.aldelin.appcloud.h5container.sdk.HandlerUtil2;
import com.aldelin.appcloud.h5container.sdk.eventbus.CheckH5APPEvent;
import com.aldelin.appcloud.h5container.sdk.EventReporter;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;
import com.aldelin.appcloud.h5container.sdk.model.H5UpgradeInfo;
import com.aldelin.appcloud.h5container.sdk.utils.BridgeUtil;
import com.aldelin.appcloud.h5container.sdk.utils.FileLog;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;
import com.aldelin.appcloud.library.deviceutils.ThreadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The same instance is passed as listener to every context it starts, so one engine receives
 * callbacks for all its batch and single tasks.
 */
public class OkDownloadEngine extends DownloadListener3 implements IDownloadEngine {

    private static final String TAG = OkDownloadEngine.class.getSimpleName();

    // 单文件下载回调map
    private ConcurrentHashMap<String, H5AppDownloadCallback> singleDownloadCallbacks;

    /**
     * Restarts already issued per upgrade info. Counts are only read and incremented in this class
     * and never cleared, so the cap covers the whole lifetime of the engine.
     */
    private HashMap<H5UpgradeInfo, Integer> retryTimes = new HashMap<>();

    /**
     * With counts 0, 1 and 2 passing the check, a given info is restarted at most three times. The
     * count becomes 1, 2, 3, and at 3 the check fails.
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Resolves to <cache>/downloader/h5apps/ and becomes the parent directory of every task
     * through the QueueSet.
     */
    private String mDownloadPath = H5ContainerConfig.H5APP_CACHE_PATH + File.separator +
            "downloader" + File.separator + "h5apps" + File.separator;

    /**
     * Holds only the most recent single-download context. Batch contexts are started without being
     * stored.
     */
    private DownloadContext context;

    /**
     * Each commit() returns a builder whose tasks inherit the parent directory and callback
     * interval set in the constructor.
     */
    private DownloadContext.QueueSet set;

    public OkDownloadEngine() {
        set = new DownloadContext.QueueSet();

        singleDownloadCallbacks = new ConcurrentHashMap<>();
        File parentFile = new File(mDownloadPath);
        set.setParentPathFile(parentFile);
        // OkDownload throttles progress callbacks to at most one per 200 ms per task.
        set.setMinIntervalMillisCallbackProcess(200);
    }

    @Override
    public void startDownload(List<H5UpgradeInfo> upgradeInfos) {

        // 开始执行
        DownloadContext.Builder builder = set.commit();
        for (H5UpgradeInfo localPlugin : upgradeInfos) {
            // Each task is keyed by its source URL, and the tag set next is what every callback
            // later reads back.
            DownloadTask downloadTask = builder.bind(localPlugin.getSrc());
            downloadTask.setTag(localPlugin);
            FileLog.d(TAG, "startDownload" + localPlugin.getSrc());
        }
        EventReporter reporter = H5ContainerConfig.getH5UpgradeEventCallback();
        // Reports the batch size only when the list has at least one entry.
        if (reporter != null && upgradeInfos != null && upgradeInfos.size() > 0) {
            reporter.reportDownloading("downloading", upgradeInfos.size());
        }
        // The second argument makes OkDownload run the batch serially, one task after another,
        // with this engine as listener.
        builder.build().start(this, true);
        FileLog.d(TAG, "startDownload");
    }

    @Override
    public void startDownload(H5UpgradeInfo h5UpgradeInfo, H5AppDownloadCallback callback) {

        DownloadContext.Builder builder = set.commit();
        DownloadTask downloadTask = builder.bind(h5UpgradeInfo.getSrc());
        downloadTask.setTag(h5UpgradeInfo);

        if (callback != null) {
            // The callback is stored under the source URL, so a second download of the same URL
            // replaces the first callback. Passing null, as the error retries do, leaves any
            // stored entry untouched.
            singleDownloadCallbacks.put(h5UpgradeInfo.getSrc(), callback);
        }
        EventReporter reporter = H5ContainerConfig.getH5UpgradeEventCallback();
        if (reporter != null) {
            reporter.reportDownloading("downloading", 1);
        }
        context = builder.build();
        context.start(this,true);
    }

    @Override
    protected void started(final DownloadTask downloadTask) {
        FileLog.d(TAG, "started" + downloadTask.getFilename());
        // Listener events can arrive on the main thread. In that case the notification is moved to
        // a worker thread so client callbacks never run on the UI thread.
        if (BridgeUtil.isMainThread()) {
            //开子线程回调
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    triggerDownloadStart(downloadTask);
                }
            });
            return;
        }

        //如果本身就是子线程 直接回调结果
        triggerDownloadStart(downloadTask);
    }

    /**
     * Notifies the global callback first, then the per-source one only in distribute mode. The
     * per-source entry is kept here because progress and install results still need it.
     */
    protected void triggerDownloadStart(final DownloadTask downloadTask) {
        // firstly check global callback
        if (H5ContainerConfig.getPluginDownloadCallback() != null) {
            H5ContainerConfig.getPluginDownloadCallback().onDownloadStart(getH5AppData(downloadTask));
        }

        if (H5ContainerConfig.getDownloadDeliveryMode() == H5ContainerConfig.DeliveryMode.DOWNLOAD_DISTRIBUTE_MODE) {
            H5UpgradeInfo h5UpgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
            H5AppDownloadCallback singleDownloadCallback = singleDownloadCallbacks.get(h5UpgradeInfo.getSrc());
            if (singleDownloadCallback != null) {
                singleDownloadCallback.onDownloadStart(getH5AppData(downloadTask));
            }
        }
    }

    @Override
    protected void completed(final DownloadTask downloadTask) {
        FileLog.d(TAG, "completed" + downloadTask.getFilename());
        // doResult installs the package from disk, so it is kept off the main thread the same way
        // as the start notification.
        if (BridgeUtil.isMainThread()) {
            //开子线程回调
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    doResult(downloadTask);
                }
            });
            return;
        }
        //如果本身就是子线程 直接回调结果
        doResult(downloadTask);
    }


    /**
     * Builds a fresh H5AppData on every call. With a null tag it returns an empty object, and with
     * a tag it copies package, version and version code and uses the tag's toString as
     * description.
     */
    private H5AppData getH5AppData(DownloadTask downloadTask) {
        H5UpgradeInfo h5UpgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
        H5AppData h5APPInfo = new H5AppData();
        if (h5UpgradeInfo != null) {
            h5APPInfo.setPackageX(h5UpgradeInfo.getPackageName());
            h5APPInfo.setVersion(h5UpgradeInfo.getVersionName());
            h5APPInfo.setVersionCode(String.valueOf(h5UpgradeInfo.getVersionCode()));
            h5APPInfo.setDescription(downloadTask.getTag().toString());
        }
        return h5APPInfo;
    }

    @Override
    protected void canceled(DownloadTask downloadTask) {
        FileLog.d(TAG, "canceled");
        // A cancel is reported to the event reporter under the same "downloaded" event as a
        // finished download.
        H5UpgradeInfo h5UpgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
        if (h5UpgradeInfo != null) {
            EventReporter reporter = H5ContainerConfig.getH5UpgradeEventCallback();
            if (reporter != null) {
                reporter.doEvent("downloaded",
                        h5UpgradeInfo.getPackageName(), h5UpgradeInfo.getVersionCode(), null);
            }
        }

        if (H5ContainerConfig.getDownloadDeliveryMode() == H5ContainerConfig.DeliveryMode.DOWNLOAD_DISTRIBUTE_MODE) {
            H5UpgradeInfo upgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
            // The per-source callback is dropped without being notified, so a cancelled single
            // download ends silently for that caller.
            singleDownloadCallbacks.remove(upgradeInfo.getSrc());
        }
    }

    @Override
    protected void error(DownloadTask downloadTask, Exception e) {
        FileLog.d(TAG, "error" + e.getMessage());
        if (downloadTask.getTag() != null) {
            Log.d(TAG, downloadTask.getTag().toString()
                    + " download error ");
            // The failed upgrade info is passed to H5Util.remove before any retry decision is
            // made.
            H5Util.remove((H5UpgradeInfo) downloadTask.getTag());
        }

        H5UpgradeInfo upgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
        if (H5ContainerConfig.getPluginDownloadCallback() != null) {
            H5ContainerConfig.getPluginDownloadCallback().onDownloadError(e);
        } else {

            // Restarts here only when no global callback is set. For example, the first error
            // gives a count of 0, stores 1 and restarts the same info with no per-source callback.
            Integer retryCount = retryTimes.get(upgradeInfo);
            int retryTime = retryCount == null ? 0 : retryCount;

            if (retryTime < MAX_RETRY_TIMES) {
                retryTimes.put(upgradeInfo, retryTime + 1);
                startDownload(upgradeInfo, null);
            }
        }

        // In distribute mode the per-source callback receives the error and is removed. Any
        // restart issued above therefore continues without it.
        if (H5ContainerConfig.getDownloadDeliveryMode() == H5ContainerConfig.DeliveryMode.DOWNLOAD_DISTRIBUTE_MODE) {
            H5AppDownloadCallback singleDownloadCallback =
                    singleDownloadCallbacks.get(upgradeInfo.getSrc());
            if (singleDownloadCallback != null) {
                singleDownloadCallback.onDownloadError(e);
                singleDownloadCallbacks.remove(upgradeInfo.getSrc());
            } else if (H5ContainerConfig.getPluginDownloadCallback() != null) {

                // This branch runs only when a global callback exists and no per-source callback
                // was found. Because the first retry branch needs the global callback to be
                // absent, one error issues at most one restart.
                Integer retryCount = retryTimes.get(upgradeInfo);
                int retryTime = retryCount == null ? 0 : retryCount;

                if (retryTime < MAX_RETRY_TIMES) {
                    retryTimes.put(upgradeInfo, retryTime + 1);
                    startDownload(upgradeInfo, null);
                }
            }
        }

        // A type 1 failure event is posted on every error, even when a restart has just been
        // queued.
        CheckH5APPEvent newEvent = new CheckH5APPEvent();
        newEvent.type = 1;
        newEvent.msg = "安装失败！";
        EventBus.getDefault().post(newEvent);
        H5UpgradeInfo h5UpgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
        if (h5UpgradeInfo != null) {
            EventReporter reporter = H5ContainerConfig.getH5UpgradeEventCallback();
            if (reporter != null) {
                reporter.doEvent("downloaded",
                        h5UpgradeInfo.getPackageName(), h5UpgradeInfo.getVersionCode(), null);
            }
        }

    }

    /**
     * OkDownload calls warn when the same task is already pending or running. Here it is only
     * logged.
     */
    @Override
    protected void warn(DownloadTask downloadTask) {
        if (downloadTask.getTag() != null) {
            Log.d(TAG, downloadTask.getTag().toString()
                    + " this download task has already in queue ");
        }
    }

    /**
     * Left empty, like connected below, because DownloadListener3 declares these callbacks
     * abstract and no action is needed on them.
     */
    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {

    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

    }

    @Override
    public void progress(final DownloadTask downloadTask, final long current, final long total) {
        FileLog.d(TAG, "progress" + current + "/" + total);
        // The same main-thread check as in started, applied to every throttled progress tick.
        if (BridgeUtil.isMainThread()) {
            //开子线程回调
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    triggerUpdateProgress(downloadTask, current, total);
                }
            });
            return;
        }

        //如果本身就是子线程 直接回调结果
        triggerUpdateProgress(downloadTask, current, total);

    }

    /**
     * The offset and total are stored on the data and also passed separately. For example, current
     * 51200 with total 102400 means the file is half downloaded.
     */
    private void triggerUpdateProgress(DownloadTask downloadTask, long current, long total) {
        H5AppData h5APPInfo = getH5AppData(downloadTask);
        h5APPInfo.setFileOffSet(current);
        h5APPInfo.setFileTotalSize(total);
        // firstly check global callback
        if (H5ContainerConfig.getPluginDownloadCallback() != null) {
            H5ContainerConfig.getPluginDownloadCallback()
                    .onDownloadProgress(h5APPInfo, current, total);
        }

        if (H5ContainerConfig.getDownloadDeliveryMode() == H5ContainerConfig.DeliveryMode.DOWNLOAD_DISTRIBUTE_MODE) {
            H5UpgradeInfo h5UpgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
            H5AppDownloadCallback singleDownloadCallback = singleDownloadCallbacks.get(h5UpgradeInfo.getSrc());
            if (singleDownloadCallback != null) {
                singleDownloadCallback.onDownloadProgress(h5APPInfo, current, total);
            }
        }
    }

    /**
     * Runs on the main thread through doResult. The per-source callback is removed after this
     * final notification, ending its lifecycle.
     */
    private void triggerInstallComplete(DownloadTask downloadTask, H5AppData h5APPInfo) {
        // firstly check global callback
        if (H5ContainerConfig.getPluginDownloadCallback() != null) {
            H5ContainerConfig.getPluginDownloadCallback().onInstallComplete(h5APPInfo);
        }

        if (H5ContainerConfig.getDownloadDeliveryMode() == H5ContainerConfig.DeliveryMode.DOWNLOAD_DISTRIBUTE_MODE) {
            H5UpgradeInfo h5UpgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
            H5AppDownloadCallback singleDownloadCallback = singleDownloadCallbacks.get(h5UpgradeInfo.getSrc());
            if (singleDownloadCallback != null) {
                singleDownloadCallback.onInstallComplete(h5APPInfo);
                singleDownloadCallbacks.remove(h5UpgradeInfo.getSrc());
            }
        }
    }

    /**
     * Mirrors triggerInstallComplete: the global callback gets the message, then the per-source
     * callback is notified once and removed.
     */
    private void triggerInstallError(DownloadTask downloadTask,String msg) {
        // firstly check global callback
        if (H5ContainerConfig.getPluginDownloadCallback() != null) {
            H5ContainerConfig.getPluginDownloadCallback().onInstallError(msg);
        }

        if (H5ContainerConfig.getDownloadDeliveryMode() == H5ContainerConfig.DeliveryMode.DOWNLOAD_DISTRIBUTE_MODE) {
            H5UpgradeInfo h5UpgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
            H5AppDownloadCallback singleDownloadCallback = singleDownloadCallbacks.get(h5UpgradeInfo.getSrc());
            if (singleDownloadCallback != null) {
                singleDownloadCallback.onInstallError(msg);
                singleDownloadCallbacks.remove(h5UpgradeInfo.getSrc());
            }
        }
    }


    private void doResult(final DownloadTask downloadTask) {
        final H5UpgradeInfo h5UpgradeInfo = (H5UpgradeInfo) downloadTask.getTag();
        if (h5UpgradeInfo != null) {
            // The reporter call is wrapped so that an exception thrown by it cannot stop the
            // installation below.
            try {
                EventReporter reporter = H5ContainerConfig.getH5UpgradeEventCallback();
                if (reporter != null) {
                    reporter.doEvent("downloaded",
                            h5UpgradeInfo.getPackageName(), h5UpgradeInfo.getVersionCode(), null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 目前自动下载只支持H5APP
            if (h5UpgradeInfo.getResourceType() == 0) {

                // 获取经过下载模块处理后的h5app路径信息
                final H5AppData localPluginInfo = H5ContainerManager.getInstance().
                        installH5App(h5UpgradeInfo, downloadTask.getParentFile().getAbsolutePath()
                                + File.separator + downloadTask.getFilename());

                if (localPluginInfo != null) {
                    // Install results and the EventBus event are delivered on the main thread,
                    // unlike the start and progress callbacks, which are kept off it.
                    HandlerUtil2.postMain(new Runnable() {
                        @Override
                        public void run() {
                            triggerInstallComplete(downloadTask, localPluginInfo);
                            CheckH5APPEvent newEvent = new CheckH5APPEvent();
                            newEvent.type = 0;
                            newEvent.data = localPluginInfo;
                            EventBus.getDefault().post(newEvent);
                        }
                    });
                } else {
                    // The message combines the tag's toString with the failure text and is written
                    // to both logcat and the file log before it is posted.
                    final String msg = downloadTask.getTag().toString() + " 安装失败！ ";
                    Log.e(TAG, msg);
                    FileLog.e(msg);
                    HandlerUtil2.postMain(new Runnable() {
                        @Override
                        public void run() {

                            triggerInstallError(downloadTask,downloadTask.getTag().toString() + " 安装失败！ ");
                            CheckH5APPEvent newEvent = new CheckH5APPEvent();
                            newEvent.type = 1;
                            newEvent.msg = "安装失败！";
                            EventBus.getDefault().post(newEvent);
                        }
                    });
                }
            }
        }
    }
}
