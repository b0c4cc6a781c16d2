/*
 * Singleton that asks a server for plugin updates and hands the results to a download engine.
 * request() lists the installed plugins, posts a DispatchRequest asynchronously to the dispatch
 * URL and passes the returned list to startDownload; requestSinglePlugin does the same for one
 * plugin with an UpdateRequest and startSingleDownload. Both share the isRequesting flag, which
 * blocks overlapping checks and is cleared on every response path. A single-thread scheduled
 * executor runs request() periodically, measured in hours, and is managed by the start, restart
 * and stop methods. Progress and results reach the PluginConfig callbacks through
 * HandlerUtil.post.
 */
package com.aldelin.appcloud.plugin.sdk.server;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.appcloud.plugin.sdk.PluginManager;
import com.aldelin.appcloud.plugin.sdk.PluginSdkContext;
import com.aldelin.appcloud.plugin.sdk.download.IDownloadEngine;
import com.aldelin.appcloud.plugin.sdk.download.OkDownloadEngine;
import com.aldelin.appcloud.update.sdk.model.Condition;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.model.request.DispatchRequest;
import com.aldelin.appcloud.plugin.sdk.model.request.UpdateRequest;
import com.aldelin.appcloud.plugin.sdk.model.response.PluginData;
import com.aldelin.appcloud.plugin.sdk.model.response.PluginList;
import com.aldelin.appcloud.plugin.sdk.net.EasyNet;
import com.aldelin.appcloud.plugin.sdk.net.HandlerUtil;
import com.aldelin.appcloud.plugin.sdk.net.IRequest;
import com.aldelin.appcloud.plugin.sdk.net.IResponseListener;
import com.aldelin.appcloud.plugin.sdk.util.StringUtil;
import com.aldelin.appcloud.plugin.sdk.utils.PluginUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DispatchServer {

    private String TAG = DispatchServer.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private volatile static DispatchServer dispatchServer;

    /**
     * Replaced with a new executor by restartCheckTask, and by startCheckTask when it finds this
     * one shut down.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Created once in the constructor; its own downloading state also counts toward
     * isRequesting().
     */
    private IDownloadEngine downloadEngine;

    /**
     * Set just before each network request and cleared in the listener's finally block or onError,
     * so a second check cannot start while one is in flight.
     */
    private volatile boolean isRequesting = false;

    /**
     * Keeps repeated startCheckTask calls from scheduling checkTask twice; only stopCheckTask
     * clears it, and restartCheckTask leaves it untouched.
     */
    private volatile boolean isStartCheckTask = false;

    /**
     * Exceptions are caught inside the task because a periodic task that throws is cancelled by
     * ScheduledExecutorService, which would stop all later checks.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            try {
                request();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private DispatchServer() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        downloadEngine = new OkDownloadEngine();
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls cheap, and the
     * second check inside the lock ensures only one instance is ever built.
     */
    public static DispatchServer getInstance() {
        if (dispatchServer == null) {
            synchronized (DispatchServer.class) {
                if (dispatchServer == null) {
                    dispatchServer = new DispatchServer();
                }
            }
        }
        return dispatchServer;
    }

    //是否正在请求升级和下载中
    public boolean isRequesting() {
        // True while the update request is pending or while the download engine reports that it is
        // downloading.
        return isRequesting || downloadEngine.isDownloading();
    }

    /**
     * 开启一个定时器任务定时检测升级
     */
    public void startCheckTask(long interval) {
        // The interval is in hours, so anything below 1 is rejected; e.g. interval 6 runs a check
        // at once (initial delay 0) and then every 6 hours.
        if (interval < 1) {
            Log.e(TAG, "检测升级间隔时间不能小于1个小时");
            return;
        }
        if (isStartCheckTask) {
            return;
        }
        isStartCheckTask = true;
        Log.d(TAG,"starting checkTask ...");
        try {
            // A shut-down executor, for example after stopCheckTask, is replaced with a fresh one.
            if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            // Initial delay 0 makes the first check run immediately on the executor thread.
            scheduledExecutorService.scheduleAtFixedRate(checkTask, 0, interval, TimeUnit.HOURS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新启动定时器任务
     */
    public void restartCheckTask(long interval) {
        // Same hour-based lower bound as startCheckTask.
        if (interval < 1) {
            Log.e(TAG, "检测升级间隔时间不能小于1个小时");
            return;
        }
        try {
            // With no executor ever created there is nothing to restart, so the call does nothing.
            if (scheduledExecutorService == null) {
                return;
            }
            if (!scheduledExecutorService.isShutdown()) {
                // Shutting down cancels the old periodic task, since the default policy does not
                // continue periodic tasks after shutdown; a check already running still finishes.
                scheduledExecutorService.shutdown();
            }
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(checkTask, 0, interval, TimeUnit.HOURS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops future scheduled checks but not a request already sent; clearing the flag lets a later
     * startCheckTask schedule again on a fresh executor.
     */
    public void stopCheckTask() {
        try {
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isStartCheckTask = false;
    }

    public void request() {
        // A check is refused rather than queued while one is pending, whether it came from the
        // timer or a direct call.
        if (isRequesting) {
            Log.e(TAG, "正在请求更新，请稍候再试！");
            return;
        }
        List<Plugin> list = PluginUtil.listPlugin();
        // With no plugins installed the method returns before setting isRequesting, and no check
        // callback is posted at all.
        if (list == null || list.size() == 0) {
            Log.d(TAG,"no plugin installed");
            return;
        } else if (PluginConfig.getPluginCheckCallback() != null) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    PluginConfig.getPluginCheckCallback().onCheckStart();
                }
            });
        }
        // Set only after the early returns, so each exit path that sets it also reaches the
        // network call whose listener clears it.
        isRequesting = true;
        DispatchRequest dispatchRequest = generateDispatchRequest(list);
        IResponseListener<PluginList> responseListener = new IResponseListener<PluginList>() {
            // Shared body for onSuccess; the finally block clears isRequesting even if
            // startDownload throws.
            public void run(PluginList paramPluginList) {
                try {
                    // A null response (nothing parsed) or one whose isSuccess is false is reported
                    // to onCheckError, with the server's errmsg and code when present.
                    if (paramPluginList == null || !paramPluginList.isSuccess()) {
                        Log.e(TAG, "check plugins update request error :" + (paramPluginList == null ? "" : paramPluginList.getErrmsg() + " " + paramPluginList.getCode()));
                        if (PluginConfig.getPluginCheckCallback() != null) {
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    PluginConfig.getPluginCheckCallback().onCheckError(new Exception("check plugins update request error :" + (paramPluginList == null ? "" : paramPluginList.getErrmsg() + " " + paramPluginList.getCode())));
                                }
                            });
                        }
                        return;
                    }
                    // The data list may be null or empty, and startDownload reports that as
                    // noUpdate.
                    startDownload(paramPluginList.getData());
                } finally {
                    isRequesting = false;
                }
            }

            @Override
            public void onSuccess(PluginList obj) {
                run(obj);
            }

            @Override
            public void onError(int type, int code, final String paramString, Bundle paramBundle) {
                isRequesting = false;
                Log.e(TAG, "check plugins update request error :" + type + " " + code);
                if (PluginConfig.getPluginCheckCallback() != null) {
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            PluginConfig.getPluginCheckCallback().onCheckError(new Exception(paramString));
                        }
                    });
                }
            }
        };
        // The call is asynchronous, so request() returns at once and the listener runs when the
        // response arrives.
        IRequest iRequest = EasyNet.newInstance().async();
        iRequest.request(PluginManager.getInstance().getUrlDispatch(), dispatchRequest, responseListener);
    }

    /**
     * Every dispatch request carries the app key, the host package name, device conditions and the
     * area code alongside the plugin list.
     */
    private DispatchRequest generateDispatchRequest(List<Plugin> paramList) {
        DispatchRequest localDispatchRequest = new DispatchRequest();
        localDispatchRequest.setAppKey(PluginConfig.getAppKey());
        localDispatchRequest.setPluginList(paramList);
        localDispatchRequest.setPackageName(PluginSdkContext.getContext().getPackageName());
        Condition condition = Condition.createCondition();
        localDispatchRequest.setConditions(condition);
        localDispatchRequest.setAreaCode(PluginConfig.getAreaCode());
        return localDispatchRequest;
    }

    /**
     * 从自己服务器获取单个插件更新信息
     */
    public void requestSinglePlugin(String mTargetName) {
        if (isRequesting) {
            Log.e(TAG, "正在请求更新，请稍候再试！");
            return;
        }
        Plugin singlePlugin;
        // If a plugin is registered under the given name, its package name is used for the lookup;
        // otherwise the argument itself is treated as a package name.
        PluginInfo info = PluginUtil.getPluginInfoByName(mTargetName);
        if (info != null) {
            singlePlugin = PluginUtil.getPlugin(info.getPackageName());
        } else {
            singlePlugin = PluginUtil.getPlugin(mTargetName);
        }
        // Unlike request(), onCheckStart is posted without first checking whether a plugin was
        // found.
        if (PluginConfig.getPluginSingleCheckCallback() != null) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    PluginConfig.getPluginSingleCheckCallback().onCheckStart();
                }
            });
        }
        isRequesting = true;
        UpdateRequest updateRequest = generateUpdateRequest(singlePlugin);
        //请求回调
        IResponseListener<PluginData> responseListener = new IResponseListener<PluginData>() {
            public void run(final PluginData paramPluginData) {
                try {
                    Exception exception = null;
                    // The error is chosen in order: null response gives a parsing error, null data
                    // gives a data error, versionCode -1 uses the server's updateContent as the
                    // message, and otherwise errmsg and code are used; e.g. a successful response
                    // with versionCode -1 and content "x" yields onCheckError("x").
                    if (paramPluginData == null || !paramPluginData.isSuccess() || paramPluginData.getData() == null || paramPluginData.getData().getVersionCode() == -1) {
                        if (paramPluginData == null) {
                            exception = new Exception("check plugins update request error : Parsing error");
                        } else if (paramPluginData.getData() == null) {
                            exception = new Exception("check plugins update request error :PluginData is null!");
                        } else if (paramPluginData.getData().getVersionCode() == -1) {
                            exception = new Exception(paramPluginData.getData().getUpdateContent());
                        } else {
                            Log.e(TAG, "check plugins update request error :" + paramPluginData.getErrmsg() + " " + paramPluginData.getCode());
                            exception = new Exception("check plugins update request error :" + paramPluginData.getErrmsg() + " " + paramPluginData.getCode());
                        }
                        if (PluginConfig.getPluginSingleCheckCallback() != null) {
                            final Exception checkError = exception;
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    PluginConfig.getPluginSingleCheckCallback().onCheckError(checkError);
                                }
                            });
                        }
                        return;
                    }
                    //指定版本无更新
                    if (paramPluginData.getData() != null && PluginConfig.getPluginSingleCheckCallback() != null) {
                        if (TextUtils.isEmpty(paramPluginData.getData().getPackageName())) {
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    PluginConfig.getPluginSingleCheckCallback().noUpdate();
                                }
                            });

                        } else {
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!(PluginConfig.getPluginSingleCheckCallback().hasNewVersion(paramPluginData.getData(), downloadEngine))) {
                                        // Runs later on the handler, after the finally block has
                                        // already cleared isRequesting.
                                        startSingleDownload(paramPluginData.getData());
                                    }
                                }
                            });
                        }
                    } else {
                        startSingleDownload(paramPluginData.getData());
                    }
                } finally {
                    isRequesting = false;
                }
            }

            @Override
            public void onSuccess(PluginData obj) {
                run(obj);
            }

            @Override
            public void onError(int type, int code, final String paramString, Bundle paramBundle) {
                // Cleared here because network errors never reach run(), where the finally block
                // would clear it.
                isRequesting = false;
                Log.e(TAG, "check plugins update request error :" + type + " " + code);
                if (PluginConfig.getPluginSingleCheckCallback() != null) {
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            PluginConfig.getPluginSingleCheckCallback().onCheckError(new Exception(paramString));
                        }
                    });
                }
            }
        };
        IRequest iRequest = EasyNet.newInstance().async();
        iRequest.request(PluginManager.getInstance().getUrlSingle(), updateRequest, responseListener);
    }

    /**
     * Same request fields as generateDispatchRequest, but carrying one plugin instead of a list.
     */
    private UpdateRequest generateUpdateRequest(Plugin paramList) {
        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setAppKey(PluginConfig.getAppKey());
        updateRequest.setPlugin(paramList);
        updateRequest.setPackageName(PluginSdkContext.getContext().getPackageName());
        Condition condition = Condition.createCondition();
        updateRequest.setConditions(condition);
        updateRequest.setAreaCode(PluginConfig.getAreaCode());
        return updateRequest;
    }

    private void startDownload(List<Plugin> paramList) {
        if (paramList != null && paramList.size() > 0) {
            // A one-entry list with versionCode -1 and non-empty updateContent is the server's way
            // of returning an error message, so it is reported as a check error instead of being
            // downloaded.
            if (paramList.size() == 1) {
                Plugin mPlugin = paramList.get(0);
                if (mPlugin != null && mPlugin.getVersionCode() == -1 && !StringUtil.isEmpty(mPlugin.getUpdateContent())) {
                    final String errMsg = mPlugin.getUpdateContent();
                    Log.e(TAG, "check plugins update request error :" + errMsg);
                    if (PluginConfig.getPluginCheckCallback() != null) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                PluginConfig.getPluginCheckCallback().onCheckError(new Exception(errMsg));
                            }
                        });
                    }
                    return;
                }
            }
            // The whole list goes to the engine in one call; the engine is expected to handle each
            // plugin.
            IDownloadEngine iDownloadEngine = downloadEngine;
            if (iDownloadEngine != null) {
                iDownloadEngine.startDownload(paramList);
            } else if (PluginConfig.getPluginDownloadCallback() != null) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        PluginConfig.getPluginDownloadCallback().onDownloadError(new Exception("內部错误，没有下载引擎"));
                    }
                });
            }
        } else if (PluginConfig.getPluginCheckCallback() != null) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    PluginConfig.getPluginCheckCallback().noUpdate();
                }
            });
        }
    }

    private void startSingleDownload(Plugin plugin) {
        // A missing plugin or one without src is reported as noUpdate to the single-check
        // callback.
        if (plugin != null && plugin.getSrc() != null) {
            // Same versionCode -1 error convention as in startDownload, reported to the
            // single-check callback.
            if (plugin.getVersionCode() == -1 && !StringUtil.isEmpty(plugin.getUpdateContent())) {
                final String errMsg = plugin.getUpdateContent();
                Log.e(TAG, "check plugins update request error :" + errMsg);
                if (PluginConfig.getPluginSingleCheckCallback() != null) {
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            PluginConfig.getPluginSingleCheckCallback().onCheckError(new Exception(errMsg));
                        }
                    });
                }
                return;
            }
            IDownloadEngine iDownloadEngine = downloadEngine;
            if (iDownloadEngine != null) {
                iDownloadEngine.startSingleDownload(plugin);
            } else if (PluginConfig.getPluginSingleDownloadCallback() != null) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        PluginConfig.getPluginSingleDownloadCallback().onDownloadError(new Exception("內部错误，没有下载引擎"));
                    }
                });
            }
        } else if (PluginConfig.getPluginSingleCheckCallback() != null) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    PluginConfig.getPluginSingleCheckCallback().noUpdate();
                }
            });
        }
    }
}
