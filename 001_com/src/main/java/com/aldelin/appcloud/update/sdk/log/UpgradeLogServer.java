/*
 * Uploads the stored upgrade events to the event-report URL on a fixed schedule and clears them
 * once the server accepts them. startMonitor schedules postEvent on a single-thread scheduler.
 * postEvent reads the event files through EventUtil, pauses the writer and sends the list
 * asynchronously. onSuccess deletes the files before resuming the writer. onError only resumes it
 * and keeps the files, so the same events go out again on a later run.
 */
package com.aldelin.appcloud.update.sdk.log;

import android.os.Bundle;
import android.util.Log;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.plugin.sdk.net.EasyNet;
import com.aldelin.appcloud.plugin.sdk.net.IResponseListener;
import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.log.model.UploadRequest;
import com.aldelin.appcloud.update.sdk.log.util.SharePreferenceUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpgradeLogServer {
    private String TAG = UpgradeLogServer.class.getSimpleName();
    private ScheduledExecutorService scheduledExecutorService;
    private com.aldelin.appcloud.update.sdk.log.EventUtil eventUtil;

    public UpgradeLogServer() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Creating EventUtil also starts its background writer.
        eventUtil = new EventUtil();
    }

    public void startMonitor() {
        Log.d(TAG, "starting log upload monitor ...");
        // The interval is read once, so a later change to the stored value does not reschedule the
        // task.
        long logUploadInterval = SharePreferenceUtils.getInstance(AppUpgradeConfig
                .getContext()).getLogUploadInterval();
        //每 logUploadInterval 分钟定时上传
        try {
            if (scheduledExecutorService != null) {
                // The first run starts at once. A zero or negative interval makes
                // scheduleAtFixedRate throw IllegalArgumentException, which the outer catch
                // swallows, leaving nothing scheduled.
                scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // An exception escaping a periodic task would cancel all later runs, so it
                        // is caught here.
                        try {
                            postEvent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, logUploadInterval, TimeUnit.MINUTES);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postEvent() {
        if (eventUtil != null) {
            List listEvent = eventUtil.listEvent();
            // With no stored events, the writer is not paused and no request is sent.
            if (listEvent != null && listEvent.size() > 0) {
                // From here the event writer is blocked until the upload's answer releases it.
                eventUtil.switchWait(true);
                // The pause keeps events from reaching the files between this read and the
                // deletion in doUploadResult.
                UploadRequest request = new UploadRequest();
                request.setAppKey(AppUpgradeConfig.getInstance().getAppKey());
                request.setM2(DeviceCommonUtil.getDeviceId());
                request.setData(listEvent);
                EasyNet.newInstance().async().request(AppUpgradeConfig.getInstance().getUrlEventReport(), request,
                        new IResponseListener<Object>() {
                            @Override
                            public void onSuccess(Object obj) {
                                UpgradeLogServer.this.onSuccess();
                            }

                            @Override
                            public void onError(int type, int code, String message, Bundle bundle) {
                                UpgradeLogServer.this.onError(type, code, message, bundle);
                            }
                        });
            }
        }

    }

    /** The events were taken: the log files go and the writer goes on. */
    public void doUploadResult(){
        if (eventUtil != null) {
            // Deleting before resuming means events queued during the upload are written only
            // after the old files are gone, so they survive for the next upload.
            eventUtil.removeLogFile();
            eventUtil.switchWait(false);
        }
    }
    public void onSuccess() {
        doUploadResult();
    }

    public void onError(final int resultCode, final int responseCode, final String message,
                        final Bundle responseData) {
        Log.e(TAG, "upload plugins log error :" + responseCode);
        if(eventUtil!=null){
            // Without this, the writer would stay blocked and events would pile up in memory.
            eventUtil.switchWait(false);
        }
    }
}
