package com.aldelin.appcloud.track.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A step source on one sensor: reports the cumulative step count to its callback.
 */
public abstract class StepSensorBase implements SensorEventListener {

    /** Receives the cumulative step count. */
    public interface StepCallBack {
        void Step(int stepNum);
    }

    protected final Context context;
    protected final StepCallBack stepCallBack;
    protected final SensorManager sensorManager;

    public StepSensorBase(Context context, StepCallBack stepCallBack) {
        this.context = context;
        this.stepCallBack = stepCallBack;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** @return false when the device has no such sensor */
    public boolean registerStep() {
        Sensor sensor = sensorManager == null ? null : findSensor();
        return sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterStep() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    protected abstract Sensor findSensor();

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
