/*
 * Runs as a bound, sticky Android service that turns sensor step events into step updates for
 * TraceManagerImpl. A start request uses the platform pedometer sensor when API 19+ and SensorUtil
 * reports a step sensor, and falls back to accelerometer counting when that sensor is absent or
 * fails to register. Each sensor wrapper calls back into Step, which stamps the static
 * lastStepUpdateTime and hands the count to TraceManagerImpl; per-task totals are read back from
 * there, not kept here. At most one wrapper of each kind is held, and a repeated start on an
 * already registered sensor reacquires the wake lock instead of registering again.
 */
package com.aldelin.appcloud.track.step;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.step.util.SensorUtil;
import com.aldelin.appcloud.track.util.TraceLog;

/***
 * 利用TYPE_STEP_COUNTER或TYPE_ACCELEROMETER连续计步
 */
public class TrackStepCountService extends Service implements
        StepSensorBase.StepCallBack {
    private static final String TAG = "TrackStepCountService";
    /**
     * 加速度 传感器
     **/
    private StepSensorAcceleration mStepDetector;
    // 最后一次步数更新时间
    public static long lastStepUpdateTime = 0L;
    private static int stepSensorType = -1;
    // 计步传感器 Step Counter，API >= 19 时使用
    private StepSensorPedometer stepCounter;
    private LcBinder lcBinder = new LcBinder();
    private SensorManager sensorManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // ignored here, so a null redelivery is harmless.
        return START_STICKY;
    }

    public void startStepDetector(String taskId){
        if(sensorManager!=null){
            sensorManager=null;
        }
        // addBasePedoListener reads this field, so it has to be fetched before either add method
        // runs.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // A step counter or a step detector reported by SensorUtil both lead to the same pedometer
        // path; below API 19, or when neither is reported, counting goes straight to the
        // accelerometer.
        if (Build.VERSION.SDK_INT >= 19 && SensorUtil.getInstance().isStepCounter(this)) {
            addStepCounterListener(taskId);
        } else if (Build.VERSION.SDK_INT >= 19 && SensorUtil.getInstance().isStepDetector(this)) {
            addStepCounterListener(taskId);
        } else {
            addBasePedoListener(taskId);
        }
    }

    /**
     * taskId is ignored; this stops every sensor and releases the wake lock, so counting ends for
     * all tasks at once.
     */
    public void stopStepDetector(String taskId) {
        if (stepCounter != null) {
            stepCounter.unregisterStep();
            stepCounter = null;
        }
        if (mStepDetector != null) {
            mStepDetector.unregisterStep();
            mStepDetector = null;
        }
        WakeLockUtils.releaseLock();
    }

    private void addStepCounterListener(String taskId) {
        Log.e(TAG, "addStepCounterListener");
        if(stepCounter!=null){
            Log.e(TAG, "已经注册TYPE_STEP_COUNTER");
            WakeLockUtils.getLock(this);
            return;
        }
        stepCounter = new StepSensorPedometer(getApplicationContext(),this);
        Log.e(TAG, "countSensor");
        // 计步传感器注册失败时改用加速度传感器
        if(!stepCounter.registerStep()){
            stepCounter = null;
            addBasePedoListener(taskId);
        }

    }

    private void addBasePedoListener(String taskId) {
        Log.e(TAG, "addBasePedoListener");
        if (mStepDetector != null) {
            WakeLockUtils.getLock(this);
            Log.e(TAG, "已经注册TYPE_ACCELEROMETER");
            return;
        }

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer the method returns with no sensor registered, so no steps are
        // counted until a later start succeeds.
        if(sensor==null){
            return;
        }
        mStepDetector = new StepSensorAcceleration(this, this);
        Log.e(TAG, "StepSensorAcceleration");
        if(!mStepDetector.registerStep()){
            // Cleared on failure so the next start attempts registration again.
            mStepDetector = null;
        }

    }

    @Override
    public void onDestroy() {
        // Passing null is fine because stopStepDetector never reads taskId.
        stopStepDetector(null);
        WakeLockUtils.releaseLock();
        super.onDestroy();
    }

    // 获取任务的步数
    public int getStepCounts(String taskId) {
        // Totals are looked up by task id in TraceManagerImpl, which Step feeds, so the count is
        // available even when no sensor is registered.
        return TraceManagerImpl.getInstance().getSteps(taskId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return lcBinder;
    }

    /**
     * getService hands back the service object itself, which only works for callers in the same
     * process.
     */
    public class LcBinder extends Binder {
        public TrackStepCountService getService() {
            return TrackStepCountService.this;
        }

        public int getStepCounts(String taskId) {
            return TrackStepCountService.this.getStepCounts(taskId);
        }

        public void startStepCounts(String taskId) {
            TrackStepCountService.this.startStepDetector(taskId);
        }

        public void stopStepCounts(String taskId) {
            TrackStepCountService.this.stopStepDetector(taskId);
        }

    }

    @Override
    public void Step(int stepNum) {
        lastStepUpdateTime = System.currentTimeMillis();
        TraceLog.d("trackdebug", "stepNum =" + stepNum + " lastStepUpdateTime = " + lastStepUpdateTime);
        // Every sensor callback ends here, so this is the one place step data enters
        // TraceManagerImpl.
        TraceManagerImpl.getInstance().updateSteps(stepNum);
    }
}
