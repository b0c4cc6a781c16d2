/*
 * Keeps a single StepCountManager that binds TrackStepCountService through the context held by
 * TraceManagerImpl and passes start, stop and step-count requests to the service's binder. A start
 * request made before the binder arrives is stored as one pending task id, and onServiceConnected
 * replays it once the connection completes. Stop and count requests do nothing, or return 0, while
 * no binder is held. onDestroy unbinds and clears all state, so init or startStepDetector must
 * bind again before counting can resume.
 */
package com.aldelin.appcloud.track.step;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.aldelin.appcloud.track.sdk.TraceManagerImpl;

public class StepCountManager{

    private TrackStepCountService trackStepCountService;
    private TrackStepCountService.LcBinder lcBinder;

    /**
     * Set from bindService's return value, so it turns true once the bind request is accepted,
     * before onServiceConnected supplies lcBinder; that is why startStepDetector also checks
     * lcBinder.
     */
    private boolean isBind=false;
    /**
     * Holds only one id: if two starts arrive before the connection completes, only the later task
     * is started.
     */
    private String waitingStartTaskId;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // A binder that is not an LcBinder cannot be cast, so the manager falls back to the
            // unbound state instead of crashing.
            if(service!=null&&service instanceof TrackStepCountService.LcBinder){
                lcBinder = (TrackStepCountService.LcBinder)service;
                trackStepCountService = lcBinder.getService();
                isBind = true;
                // 绑定完成后启动之前等待的计步任务
                if(waitingStartTaskId!=null) {
                    startStepDetector(waitingStartTaskId);
                    waitingStartTaskId=null;
                }
            } else {
                Log.e("StepCountManager","java.lang.ClassCastException: android.os.BinderProxy cannot be cast to com.aldelin.appcloud.track.step.TrackStepCountService$LcBinder");
                isBind = false;
                trackStepCountService = null;
                lcBinder = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBind = false;
            trackStepCountService = null;
            lcBinder = null;
        }
    };

    private StepCountManager() {}

    /**
     * 获取单例引用
     *
     * @return StepCountManager
     */
    public static final StepCountManager getInstance() {
        return StepCountManagerHolder.INSTANCE;
    }

    private static class StepCountManagerHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and JVM class
         * initialisation makes that creation thread safe.
         */
        private final static StepCountManager INSTANCE = new StepCountManager();
    }

    public void init(){
        bindService();
    }

    public void onDestroy(){
        Context context = TraceManagerImpl.getInstance().getContext();
        if(context == null){
            return;
        }

        // Unbinding a connection that was never bound throws IllegalArgumentException, so
        // unbindService runs only while isBind is true.
        if(isBind){
            context.unbindService(serviceConnection);
            isBind = false;

        }
        trackStepCountService = null;
        lcBinder = null;
        waitingStartTaskId = null;
    }

    public void bindService(){
        if(isBind){
            return;
        }
        Context context = TraceManagerImpl.getInstance().getContext();
        if(context == null){
            return ;
        }
        // BIND_AUTO_CREATE creates the service if it is not running; a false return leaves isBind
        // false so a later call can retry.
        isBind = context.bindService(new Intent(TraceManagerImpl.getInstance().getContext(), TrackStepCountService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void startStepDetector(String taskId) {
        if(isBind && lcBinder!=null) {
            lcBinder.startStepCounts(taskId);
        } else {
            // Example: start("A") before binding stores "A" and binds; when the connection
            // arrives, "A" is started and the slot is cleared.
            waitingStartTaskId = taskId;
            bindService();
        }
    }

    // 停止计步器
    public void stopStepDetector(String taskId) {
        if (lcBinder != null) {
            lcBinder.stopStepCounts(taskId);
        }

    }

    // 获取任务的步数
    public int getStepCount(String taskId) {
        if (lcBinder != null) {
            return lcBinder.getStepCounts(taskId);
        } else {
            return 0;
        }
    }
}
