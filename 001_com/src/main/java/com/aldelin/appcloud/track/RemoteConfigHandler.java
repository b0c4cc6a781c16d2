/*
 * Fetches tracking settings from a server and writes the accepted values into local shared
 * preferences. `initConfig` only delegates to `updateRemoteConfig`. That method, on a worker
 * thread, posts the app key and user name as JSON to the configured URL through the shared OkHttp
 * client. The asynchronous response is parsed, applied through `updateLocalConfig`, and reported
 * to the optional callback on the UI thread. When the trace config is not initiated or has no URL,
 * no request is sent and the callback is never called; one instance is shared through a lazily
 * loaded holder class.
 */
package com.aldelin.appcloud.track;

import com.aldelin.appcloud.library.deviceutils.ThreadUtil;
import com.aldelin.appcloud.track.model.TraceRemoteConfig;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;
import com.aldelin.appcloud.track.util.SharedPreferencesConfig;
import com.aldelin.appcloud.track.util.TrackHandlerTask;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description:远程配置管理类
 * 如果用户没有配置企业管理平台获取远程配置的地址，则远程配置同步逻辑不会进行
 *
 */
public class RemoteConfigHandler {


    /**
     * Media type of the JSON request body built in `updateRemoteConfig`.
     */
    public static final MediaType CONTENT_TYPE = MediaType.parse("application/json");

    /**
     * Both methods are invoked through `TrackHandlerTask.post2UI`, never directly on the OkHttp
     * thread.
     */
    public interface IRemoteConfigCallback {
        void onSucceed(TraceRemoteConfig mTraceRemoteConfig);

        void onFailed(Throwable throwable);
    }

    /*
    ************************单例**************************
     */

    private RemoteConfigHandler() {

    }

    /**
     * The JVM initializes this holder class only on first access, so the single instance is
     * created the first time `getInstance` runs.
     */
    private static class RemoteConfigHandlerHolder {
        private final static RemoteConfigHandler INSTANCE = new RemoteConfigHandler();
    }

    public final static RemoteConfigHandler getInstance() {
        return RemoteConfigHandlerHolder.INSTANCE;
    }

    /**********************public********************************/

    public void initConfig(final IRemoteConfigCallback callback){
        // No separate initialization step: this is the same download as `updateRemoteConfig`.
        updateRemoteConfig(callback);
    }

    /**
     * 远程配置更新了本地SharedPreferences
     * 目的：从远程配置获取的配置要覆盖本地使用的配置
     * @param config
     */
    public void updateLocalConfig(TraceRemoteConfig config) {
        // A null config, for example one that failed to parse, leaves every stored setting as it
        // was.
        if(config == null){
            return;
        }
        SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(TraceManagerImpl.getInstance().getContext());
        // Values are accepted only inside 1 to 30 and are stored multiplied by 1000, so 5 becomes
        // 5000; 0 or 31 keeps the current local value.
        if (config.getGatherInterval() != null && config.getGatherInterval() >= 1
                && config.getGatherInterval() <= 30) {
            mSharedPreferencesConfig.setGatherInterval(config.getGatherInterval() * 1000);
        }
        // Same rule with a 10 to 600 range: 10 is stored as 10000 and 600 as 600000, while 9 is
        // ignored.
        if (config.getUpdateTrackerInterval() != null && config.getUpdateTrackerInterval() >= 10
                && config.getUpdateTrackerInterval() <= 600) {
            // The 10 to 600 range applies here too, and the stored value is again the received
            // value times 1000.
            mSharedPreferencesConfig.setUpdateTrackerInterval(config.getUpdateTrackerInterval() * 1000);
        }
        if (config.getUpdatePointInterval() != null && config.getUpdatePointInterval() >= 10
                && config.getUpdatePointInterval() <= 600) {
            mSharedPreferencesConfig.setUpdatePointInterval(config.getUpdatePointInterval() * 1000);
        }
        // The remaining settings have no range check; a null field means the server did not send
        // it, so the local value is kept.
        if (config.getFenceSwitch() != null) {
            mSharedPreferencesConfig.setFenceSwitch(config.getFenceSwitch());
        }
        if (config.getStepSwitch() != null) {
            mSharedPreferencesConfig.setStepSwitch(config.getStepSwitch());
        }

        if (config.getForbidOffScreenWhitelist() != null) {
            mSharedPreferencesConfig.setForbidOffScreenWhitelist(config.getForbidOffScreenWhitelist());
        }
        if (config.getNotificationSwitch() != null) {
            mSharedPreferencesConfig.setNotificationSwitch(config.getNotificationSwitch());
        }
        if (config.getNotificationType() != null) {
            mSharedPreferencesConfig.setNotificationType(config.getNotificationType());
        }
    }

    /**
     * 从远程服务器下载远程配置
     * @param callback
     */
    public void updateRemoteConfig(final IRemoteConfigCallback callback) {

        // Everything runs off the caller's thread. Any exception while reading the config or
        // building the request is only printed, and the callback is then not called.
        ThreadUtil.executThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TraceConfig traceConfig = TraceManagerImpl.getInstance().getTraceConfig();
                    // Returning here means no request and no callback at all, so callers cannot
                    // tell a skipped sync from one still in flight.
                    if (!traceConfig.isInitiated() || Check.isEmpty(traceConfig.getTraceConfigUrl())) {
                        return;
                    }

                    // Request body is {"appKey": ..., "userName": ...} taken from the current
                    // trace config.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appKey", traceConfig.getAppKey());
                    jsonObject.put("userName", traceConfig.getUserName());
                    RequestBody requestBody = RequestBody.create(RemoteConfigHandler.CONTENT_TYPE, jsonObject.toString());
                    final Request request = new Request.Builder().url(traceConfig.getTraceConfigUrl()).post(requestBody).build();
                    // `enqueue` returns at once; the two methods below run later on an OkHttp
                    // worker thread.
                    TraceManagerImpl.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // Network-level failures such as no connection or a timeout are passed
                            // through unchanged as the `IOException`.
                            if (callback != null) {
                                TrackHandlerTask.post2UI(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailed(e);
                                    }
                                });
                            }

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only HTTP 200 is handled. Any other status is closed and reported
                            // through onFailed.
                            if (response != null && response.isSuccessful() && 200 == response.code()) {
                                // `string()` reads the whole body and closes it, which is why only
                                // the failure branch closes the response explicitly.
                                String body = response.body().string();
                                final TraceRemoteConfig mTraceRemoteConfig = TraceRemoteConfig.toObject(body);
                                // Preferences are updated on the OkHttp thread before `onSucceed`
                                // is posted, so the callback already sees the new local values.
                                RemoteConfigHandler.this.updateLocalConfig(mTraceRemoteConfig);
                                if (callback != null) {
                                    TrackHandlerTask.post2UI(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSucceed(mTraceRemoteConfig);
                                        }
                                    });
                                }
                            } else {
                                // Closing releases the connection for a response whose body is
                                // never read.
                                if (response != null) {
                                    response.close();
                                }
                                if (callback != null) {
                                    TrackHandlerTask.post2UI(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailed(new Throwable("request failed !!!"));
                                        }
                                    });
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
