/*
 * Runs the H5 plugin update check and passes any updates it finds to a download engine. A check
 * lists the local plugins, wraps them in a DispatchRequest, serializes it with Gson and posts it
 * through NetworkUtil on a ThreadUtil thread. It starts by hand through request or
 * requestUpdatePlugins, or every few hours from checkTask on a single-thread scheduler. The reply
 * goes to the configured plugin-check callback and, in broadcast delivery mode, to startDownload,
 * which hands the plugins to the OkDownloadEngine. The volatile isRequesting flag is shared by
 * both entry points, keeps one check in flight at a time, and is cleared only when the reply or
 * the error arrives.
 */
package com.aldelin.appcloud.h5container.sdk.upgrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback;
import com.aldelin.appcloud.h5container.sdk.model.Condition;
import com.aldelin.appcloud.h5container.sdk.model.H5UpgradeInfo;
import com.aldelin.appcloud.h5container.sdk.model.PluginList;
import com.aldelin.appcloud.h5container.sdk.utils.FileLog;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;
import com.aldelin.appcloud.library.deviceutils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 更新插件分发
 */

public class DispatchServer {
    private String TAG = DispatchServer.class.getSimpleName();

    /**
     * Runs checkTask periodically. Start and restart swap in a new executor once the old one has
     * been shut down, because a shut-down executor refuses new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Set before a dispatch post is queued and cleared in the response callbacks. While it is
     * true, request and requestUpdatePlugins return at once without calling any callback.
     */
    private volatile boolean isRequesting;
    /**
     * Stops startCheckTask from scheduling checkTask twice; only stopCheckTask clears it.
     */
    private volatile boolean isStartCheckTask;
    /**
     * Set once in the constructor. The null branches in startDownload report an error instead of
     * downloading.
     */
    private IDownloadEngine downloadEngine;//下载引擎

    /**
     * The holder class is initialized on the first call to getInstance, and the JVM runs that
     * initialization once, so the single instance is built lazily without locking.
     */
    private static class DispatchServerHolder {
        private static final DispatchServer INSTANCE = new DispatchServer();
    }

    private DispatchServer() {
        isRequesting = false;
        isStartCheckTask = false;
        downloadEngine = new OkDownloadEngine();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    public static final DispatchServer getInstance() {
        return DispatchServerHolder.INSTANCE;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    /**
     * duration is in hours and must be at least 1. The first check runs at once, with an initial
     * delay of 0. After stopCheckTask has shut the executor down, a fresh one is built.
     */
    public void startCheckTask(long duration) {
        // Intervals below one hour are refused; for example, 0 logs an error and schedules
        // nothing.
        if (duration < 1) {
            Log.e(TAG, "检测升级间隔时间不能小于1个小时");
            return;
        }
        // A second call while the task is scheduled does nothing, even with a different duration;
        // restartCheckTask is the way to change the interval.
        if (isStartCheckTask) return;
        isStartCheckTask = true;
        Log.d(TAG, "starting checkTask ...");
        try {
            // stopCheckTask shuts the executor down but leaves the field set, so the executor is
            // rebuilt here before scheduling.
            if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            // With duration 6 the check runs at 0, 6, 12 and so on hours. Because the executor has
            // one thread, runs never overlap.
            scheduledExecutorService.scheduleAtFixedRate(checkTask, 0, duration, TimeUnit.HOURS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the schedule with a new interval. The old executor is shut down, which by default
     * cancels its periodic task, and a fresh one starts checkTask at once. isStartCheckTask is
     * left as it is. Nothing happens while the field is null, but the constructor sets it and
     * nothing here clears it.
     */
    public void restartCheckTask(long duration) {
        if (duration < 1) {
            Log.e(TAG, "检测升级间隔时间不能小于1个小时");
            return;
        }
        try {
            if (scheduledExecutorService != null) {
                if (!scheduledExecutorService.isShutdown()) {
                    scheduledExecutorService.shutdown();
                }
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                scheduledExecutorService.scheduleAtFixedRate(checkTask, 0, duration, TimeUnit.HOURS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After shutdown, the periodic check runs again only after a later startCheckTask or
     * restartCheckTask.
     */
    public void stopCheckTask() {
        try {
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if shutdown threw, so a later startCheckTask is accepted.
        isStartCheckTask = false;
    }


    /**
     * Each periodic run lists the local plugins and asks for non-forced updates. An exception that
     * escapes a scheduleAtFixedRate task stops all later runs, so everything is caught here. If a
     * check is still in flight, requestUpdatePlugins only logs, and this run is skipped.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            try {
                List<H5UpgradeInfo> mCurrentLocalH5Apps = H5Util.listPlugin();
                requestUpdatePlugins(mCurrentLocalH5Apps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Manual check that asks the server about all plugins, with isAll set to true. Plugins it
     * finds are downloaded with the forced value 0. Returns at once if a check is already running.
     */
    public void request() {
        if (isRequesting) {
            Log.e(TAG, "正在请求更新，请稍候再试！");
            return;
        }
        // The local list is read on the caller's thread, before the flag is set.
        final List<H5UpgradeInfo> mCurrentLocalApps = H5Util.listPlugin();
        isRequesting = true;
        if (H5ContainerConfig.getPluginCheckCallback() != null) {
            H5ContainerConfig.getPluginCheckCallback().onCheckStart();
        }
        DispatchRequest mDispatchRequest = generateDispatchRequest(mCurrentLocalApps, true);
        Gson gson = new Gson();
        // Serialized now, so the posted body reflects the state at the time of the call, not at
        // the time the delayed task runs.
        final String param = gson.toJson(mDispatchRequest);
        ThreadUtil.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // NetworkUtil.Post blocks this thread until the reply is parsed, then calls
                // onSuccess or onError on it.
                NetworkUtil.Post(H5ContainerManager.getInstance().getUrlDispatch(), param,
                        PluginList.class, new IResponseListener<PluginList>() {
                            @Override
                            public void onSuccess(final PluginList result) {
                                try {
                                    // A null result, for example from an empty body, counts as a
                                    // failed check, the same as isSuccess returning false.
                                    if (result != null && result.isSuccess()) {
                                        FileLog.d("check update success,new version found");
                                        //获取需要更新的 plugin
                                        if (H5ContainerConfig.getDownloadDeliveryMode() == H5ContainerConfig.DeliveryMode.DOWNLOAD_BROADCAST_MODE) {
                                            DispatchServer.this.startDownload(result.getData(), false);
                                        }
                                        if (H5ContainerConfig.getPluginCheckCallback() != null) {
                                            H5ContainerConfig.getPluginCheckCallback().onNewVersionFound(result);
                                        }
                                    } else {
                                        // With a null result the message ends after the colon;
                                        // otherwise the server's errmsg and code are appended.
                                        String errorMsg = "check getPluginCheckCallback update request error :" + (result == null ? "" : (result.getErrmsg() + " " + result.getCode()));
                                        Log.e(TAG, errorMsg);
                                        FileLog.e(errorMsg);
                                        if (H5ContainerConfig.getPluginCheckCallback() != null) {
                                            H5ContainerConfig.getPluginCheckCallback().onCheckError(new Exception("check getPluginCheckCallback update request error :" + (result == null ? "" : (result.getErrmsg() + " " + result.getCode()))));
                                        }
                                    }
                                } finally {
                                    // In a finally block so the flag is cleared even when
                                    // startDownload or a callback throws; otherwise every later
                                    // check would be refused.
                                    isRequesting = false;
                                }
                            }

                            @Override
                            public void onError(int type, int code, String message, Bundle bundle) {
                                // Cleared before the callback runs, so onCheckError can start a
                                // new check.
                                isRequesting = false;
                                String errorMsg = "check plugins update request error :" + type + " " + code;
                                Log.e(TAG, errorMsg);
                                FileLog.e(errorMsg);
                                if (H5ContainerConfig.getPluginCheckCallback() != null) {
                                    H5ContainerConfig.getPluginCheckCallback().onCheckError(new Exception(message));
                                }
                            }
                        });
            }
        }, 1);
    }

    public void requestUpdatePlugins(List<H5UpgradeInfo> mCurrentLocalApps) {
        // Non-forced variant, used by checkTask.
        requestUpdatePlugins(mCurrentLocalApps, false);
    }

    /**
     * 请求服务器更新插件信息
     */
    public void requestUpdatePlugins(List<H5UpgradeInfo> mCurrentLocalApps, final boolean isForce) {

        // Same guard as in request. The two share isRequesting, so a periodic check and a manual
        // one never overlap.
        if (isRequesting) {
            Log.e(TAG, "正在请求更新，请稍候再试！");
            FileLog.d("正在请求更新，请稍候再试！");
            return;
        }
        isRequesting = true;
        if (H5ContainerConfig.getPluginCheckCallback() != null) {
            H5ContainerConfig.getPluginCheckCallback().onCheckStart();
        }
        // Passing false sends isAll as false, unlike request.
        DispatchRequest mDispatchRequest = generateDispatchRequest(mCurrentLocalApps, false);
        Gson gson = new Gson();
        final String param = gson.toJson(mDispatchRequest);
        ThreadUtil.executeDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.Post(H5ContainerManager.getInstance().getUrlDispatch(), param,
                        PluginList.class, new IResponseListener<PluginList>() {
                            @Override
                            public void onSuccess(final PluginList result) {
                                try {
                                    if (result != null && result.isSuccess()) {
                                        FileLog.d("check update success,new version found");
                                        //获取需要更新的 plugin
                                        if (H5ContainerConfig.getDownloadDeliveryMode() == H5ContainerConfig.DeliveryMode.DOWNLOAD_BROADCAST_MODE) {
                                            // isForce is carried into the download, where it
                                            // becomes the forced value 1 or 0 on each plugin.
                                            DispatchServer.this.startDownload(result.getData(), isForce);
                                        }
                                        if (H5ContainerConfig.getPluginCheckCallback() != null) {
                                            H5ContainerConfig.getPluginCheckCallback().onNewVersionFound(result);
                                        }
                                    } else {
                                        String errorMsg = "check getPluginCheckCallback update request error :" + (result == null ? "" : (result.getErrmsg() + " " + result.getCode()));
                                        Log.e(TAG, errorMsg);
                                        FileLog.e(errorMsg);
                                        if (H5ContainerConfig.getPluginCheckCallback() != null) {
                                            H5ContainerConfig.getPluginCheckCallback().onCheckError(new Exception("check getPluginCheckCallback update request error :" + (result == null ? "" : (result.getErrmsg() + " " + result.getCode()))));
                                        }
                                    }
                                } finally {
                                    isRequesting = false;
                                }
                            }

                            @Override
                            public void onError(int type, int code, String message, Bundle bundle) {
                                isRequesting = false;
                                String errorMsg = "check plugins update request error :" + type + " " + code;
                                Log.e(TAG, errorMsg);
                                FileLog.e(errorMsg);
                                if (H5ContainerConfig.getPluginCheckCallback() != null) {
                                    H5ContainerConfig.getPluginCheckCallback().onCheckError(new Exception(message));
                                }
                            }
                        });
            }
        }, 1);

    }

    /**
     * Builds the JSON body for both check paths; featured becomes isAll.
     */
    private DispatchRequest generateDispatchRequest(List<H5UpgradeInfo> mCurrentLocalApps, boolean featured) {
        // Gson leaves null fields out, so an empty list keeps pluginList in the JSON as [].
        if (mCurrentLocalApps == null) {
            mCurrentLocalApps = new ArrayList<>();
        }
        DispatchRequest mDispatchRequest = new DispatchRequest();
        mDispatchRequest.setAppKey(H5ContainerConfig.getAppKey());
        mDispatchRequest.setPluginList(mCurrentLocalApps);
        mDispatchRequest.setUpdateAll(featured);
        // Reads the package name from the context held by H5ContainerManager; a null context would
        // throw here.
        mDispatchRequest.setPackageName(H5ContainerManager.getInstance().getContext().getPackageName());
        Condition condition = Condition.createCondition();
        mDispatchRequest.setConditions(condition);
        return mDispatchRequest;
    }

    /**
     * Handles a successful reply in broadcast mode. A null or empty list means there is no update
     * and fires noUpdate. A list with exactly one entry whose versionCode is -1 and whose
     * updateContent is not empty is the server's error report. For example, [{versionCode:-1,
     * updateContent:'x'}] fires onCheckError with message x, and nothing is downloaded. Lists of
     * two or more entries skip that test.
     */
    private void startDownload(List<H5UpgradeInfo> mPlugins, boolean isForceUpdate) {
        if (mPlugins != null && mPlugins.size() > 0) {
            if (mPlugins.size() == 1) {
                H5UpgradeInfo mPlugin = mPlugins.get(0);
                if (mPlugin != null) {
                    //如果接口异常，接口Final结构会返回异常的原因
                    if (mPlugin.getVersionCode() == -1
                            && !TextUtils.isEmpty(mPlugin.getUpdateContent())) {
                        String errMsg = mPlugin.getUpdateContent();
                        Log.e(TAG, "check h5 update request error :" + errMsg);
                        FileLog.e("check h5 update request error :" + errMsg);
                        if (H5ContainerConfig.getPluginCheckCallback() != null) {
                            H5ContainerConfig.getPluginCheckCallback().onCheckError(new Exception(errMsg));
                        }
                        return;
                    }
                }
            }

            // The constructor always sets the engine, so the error branch runs only if that
            // assignment changes.
            if (downloadEngine != null) {
                FileLog.d("download engine starting download h5 apps:" + mPlugins.size());
                for (H5UpgradeInfo info : mPlugins) {
                    FileLog.d(info.getPackageName() + "," + info.getSrc() + "," + info.getVersionName());
                    // Sets forced to 1 or 0 on each plugin object in place, before the whole list
                    // goes to the engine in one call.
                    info.setForced(isForceUpdate ? 1 : 0);
                }
                downloadEngine.startDownload(mPlugins);
            } else {
                // The error goes to the download callback, and nothing is reported when that
                // callback is null.
                if (H5ContainerConfig.getPluginDownloadCallback() != null) {
                    FileLog.e("Inner Error:Download Engine Not Found.");
                    H5ContainerConfig.getPluginDownloadCallback().onDownloadError(new Exception("內部错误，没有下载引擎"));
                }
            }
        } else {
            if (H5ContainerConfig.getPluginCheckCallback() != null) {
                H5ContainerConfig.getPluginCheckCallback().noUpdate();
            }
        }
    }

    public void startDownload(H5UpgradeInfo h5UpgradeInfo, H5AppDownloadCallback callback) {
        // Non-forced variant.
        startDownload(h5UpgradeInfo, callback, false);
    }

    /**
     * start h5 app to download
     *
     * @param h5UpgradeInfo h5 update info
     */
    public void startDownload(H5UpgradeInfo h5UpgradeInfo, H5AppDownloadCallback callback, boolean isForceUpdate) {
        //如果接口异常，接口Final结构会返回异常的原因
        if (h5UpgradeInfo != null && h5UpgradeInfo.getVersionCode() == -1
                && !TextUtils.isEmpty(h5UpgradeInfo.getUpdateContent())) {
            // Same error convention as the list path: versionCode -1 with non-empty updateContent
            // is a server error. It is reported to the check callback, not to the download
            // callback passed in.
            String errMsg = h5UpgradeInfo.getUpdateContent();
            Log.e(TAG, "check h5 update request error :" + errMsg);
            FileLog.d("check h5 update request error :" + errMsg);
            if (H5ContainerConfig.getPluginCheckCallback() != null) {
                H5ContainerConfig.getPluginCheckCallback().onCheckError(new Exception(errMsg));
            }
            return;
        }
        if (downloadEngine != null) {
            FileLog.d("download engine starting download h5 app" + h5UpgradeInfo.getPackageName());
            // Set on the passed object itself; the engine gets the per-app callback along with it.
            h5UpgradeInfo.setForced(isForceUpdate ? 1 : 0);
            downloadEngine.startDownload(h5UpgradeInfo, callback);
        } else {
            // Without a callback, a missing engine goes unreported.
            if (callback != null) {
                callback.onDownloadError(new Exception("內部错误，没有下载引擎"));
                FileLog.e("內部错误，没有下载引擎");
            }
        }
    }
}
