/*
 * Periodically uploads queued event logs and adopts an upload interval sent back by the server.
 * startMonitor schedules postEvent on a single-thread executor every N minutes, with N read from
 * SharePreferenceUtils when scheduling; postEvent lists the pending events, marks EventUtil as
 * waiting and POSTs an UploadRequest with this object as the listener. A successful response
 * deletes the log file and may store a new interval, while every response path clears the waiting
 * mark. A stored interval only takes effect the next time startMonitor reads it, because the
 * running schedule keeps its original period.
 */
package com.aldelin.appcloud.plugin.sdk.server;

import android.os.Bundle;
import android.util.Log;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.appcloud.plugin.sdk.PluginManager;
import com.aldelin.appcloud.plugin.sdk.PluginSdkContext;
import com.aldelin.appcloud.plugin.sdk.device.SharePreferenceUtils;
import com.aldelin.appcloud.update.sdk.log.EventUtil;
import com.aldelin.appcloud.update.sdk.log.model.UploadRequest;
import com.aldelin.appcloud.plugin.sdk.model.response.MonitorConfig;
import com.aldelin.appcloud.plugin.sdk.net.EasyNet;
import com.aldelin.appcloud.plugin.sdk.net.IRequest;
import com.aldelin.appcloud.plugin.sdk.net.IResponseListener;
import com.aldelin.appcloud.plugin.sdk.net.Request;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LogServer implements IResponseListener<MonitorConfig> {

    private String TAG = LogServer.class.getSimpleName() ;

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Holds the pending events; switchWait(true) marks an upload in progress and each response
     * path switches it back off.
     */
    private EventUtil eventUtil;

    public LogServer(){
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        eventUtil = new EventUtil();
    }

    /**
     * Each call schedules another fixed-rate task on the same executor, since nothing records that
     * monitoring has started.
     */
    public void startMonitor(){
        Log.d(TAG,"starting log upload monitor ...");
        long interval = SharePreferenceUtils.getInstance(PluginSdkContext.getContext()).getLogUploadInterval();
        try{
            if(scheduledExecutorService != null){
                // The try/catch inside run keeps the periodic task alive, because a task that
                // throws is cancelled; e.g. interval 30 attempts uploads at 0, 30 and 60 minutes.
                scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            postEvent();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },0,interval, TimeUnit.MINUTES);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void postEvent() {
        if(eventUtil == null){
            return;
        }
        List data = eventUtil.listEvent();
        // With no pending events no request is made and the waiting mark is left untouched.
        if(data == null || data.size() <= 0){
            return;
        }
        // Set before the request so EventUtil knows an upload is in flight until a response
        // switches it off.
        eventUtil.switchWait(true);
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.setAppKey(PluginConfig.getAppKey());
        uploadRequest.setM2(DeviceCommonUtil.getDeviceId());
        uploadRequest.setData(data);
        IRequest IRequest = EasyNet.newInstance().async();
        IRequest.request(Request.Method.POST, PluginManager.getInstance().getUrlReport(), uploadRequest,this);
    }

    public void doUploadResult(MonitorConfig monitorConfig){
        // On failure the log file is kept, so the same events are sent again on the next tick.
        if(monitorConfig == null || !monitorConfig.isSuccess()){
            if(eventUtil != null){
                eventUtil.switchWait(false);
            }
            Log.e(TAG,"upload plugins log error :"+ (monitorConfig ==null?"" : monitorConfig.getErrmsg()+monitorConfig.getCode()));
            return;
        }
        if(eventUtil != null){
            // Removed only after the server confirms success, then the waiting mark is cleared.
            eventUtil.removeLogFile();
            eventUtil.switchWait(false);
        }
        //本地保存的日志上传间隔
        long currentInterval = SharePreferenceUtils.getInstance(PluginSdkContext.getContext()).getLogUploadInterval();
        if(monitorConfig.getData() !=null && monitorConfig.getData().getConf() != null){
            long newInterval = monitorConfig.getData().getConf().getInterval();
            // Only a positive value that differs from the stored one is saved; e.g. stored 30,
            // server 60 saves 60, while a server value of 0 is ignored.
            if(newInterval != currentInterval && newInterval > 0){
                SharePreferenceUtils.getInstance(PluginSdkContext.getContext()).setLogUploadInterval(newInterval);
            }
        }
    }

    @Override
    public void onSuccess(MonitorConfig obj) {
        doUploadResult(obj);
    }

    @Override
    public void onError(int type, int code, String message, Bundle bundle) {
        Log.e(TAG,"upload plugins log error :"+ code);
        if(eventUtil != null){
            eventUtil.switchWait(false);
        }
    }
}
