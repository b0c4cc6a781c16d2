package com.aldelin.appcloud.track;

import android.content.Context;
import android.util.Log;

import com.aldelin.appcloud.track.model.CurrentLocation;
import com.aldelin.appcloud.track.model.CurrentTraceEntity;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.CommonUtil;
import com.aldelin.appcloud.track.util.TraceLog;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/***
 * 类描述：当前轨迹点上报
 */
@SuppressWarnings("all")
public class CurrentTraceHandler {
    public static final MediaType CONTENT_TYPE = MediaType.parse("application/json");
    private Context mContext;
    private ScheduledExecutorService scheduledExecutorService;
    private static CurrentTraceHandler instance;
    private PeriodUploadTraceTask periodUploadTraceTask;

    /**
     * Created lazily without locking. The Context from the first call is kept, and contexts passed
     * later are ignored.
     */
    public static CurrentTraceHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CurrentTraceHandler(context);
        }
        return instance;
    }

    private CurrentTraceHandler(Context context) {
        this.mContext = context;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }


    /**
     * Restarts the periodic upload. A running schedule is stopped with shutdownNow, which
     * interrupts an upload in progress. A new single-thread executor then runs the task at once,
     * and again getCurrentTracePackPeriod milliseconds after each run ends.
     */
    public void uploadCurrentTrace(TraceConfig mTraceConfig) {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        periodUploadTraceTask = new PeriodUploadTraceTask(mContext, mTraceConfig,
                TraceManagerImpl.getInstance().getOkHttpClient());
        scheduledExecutorService.scheduleWithFixedDelay(periodUploadTraceTask, 0,
                mTraceConfig.getCurrentTracePackPeriod(), TimeUnit.MILLISECONDS);
    }

    /**
     * Posts the last stored CurrentLocation only when the network is up and no trace task is
     * running. A skipped tick is not retried; the next run comes after the normal delay.
     */
    public static class PeriodUploadTraceTask implements Runnable {

        private Context context;
        private TraceConfig traceConfig;
        private OkHttpClient okHttpClient;

        public PeriodUploadTraceTask(Context mContext, TraceConfig mTraceConfig,
                                     OkHttpClient okHttpClient) {
            this.context = mContext;
            this.traceConfig = mTraceConfig;
            this.okHttpClient = okHttpClient;
        }

        @Override
        public void run() {
            if (!CommonUtil.verifyNetwork(context)) {
                Log.e("TraceInfoHandler", "网络不可用!!");
                return;
            }
            // While a trace is being recorded, nothing is reported here.
            if (TraceManagerImpl.getInstance().isStartTrace()) {
                return;
            }
            try {
                uploadCurrentTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void uploadCurrentTrace() {
            // locTime 0 means no position has been stored yet.
            if (CurrentLocation.locTime == 0) {
                return;
            }
            CurrentTraceEntity currentPointEntity = new CurrentTraceEntity();
            currentPointEntity.appKey = traceConfig.getAppKey();
            currentPointEntity.userName = traceConfig.getUserName();
            currentPointEntity.userId = traceConfig.getUserId();
            currentPointEntity.userLabel = traceConfig.getUserLabel();
            currentPointEntity.userPhone = traceConfig.getUserPhone();
            currentPointEntity.orgCode = traceConfig.getOrgCode();
            currentPointEntity.deviceId = traceConfig.getDeviceId();
            currentPointEntity.centerLon = CurrentLocation.longitude;
            currentPointEntity.centerLat = CurrentLocation.latitude;
            currentPointEntity.address = CurrentLocation.address;
            currentPointEntity.originTime = CurrentLocation.locTime;
            // The body is the entity's toString, sent as application/json, so toString must
            // produce JSON.
            RequestBody requestBody = RequestBody.create(CONTENT_TYPE, currentPointEntity.toString());
            Request request = new Request.Builder().url(traceConfig.getCurrentTraceServiceUrl()).post(requestBody).build();
            Call call = okHttpClient.newCall(request);
            if (call == null) {
                return;
            }
            try {
                // This blocks the executor thread, so the next run waits until this request ends.
                // Only success is logged.
                Response response = call.execute();
                if (response != null && response.isSuccessful() && 200 == response.code()) {
                    TraceLog.d("当前轨迹点上报成功");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
