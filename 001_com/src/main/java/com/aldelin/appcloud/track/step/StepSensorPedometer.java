package com.aldelin.appcloud.track.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Steps from the device's step counter (a count since boot) or, without one, its step detector
 * (one event a step, counted here).
 */
public class StepSensorPedometer extends StepSensorBase {
    /** Whether a step sensor is registered. */
    public static boolean isStepSensor = false;
    private int detected = 0;

    public StepSensorPedometer(Context context, StepCallBack stepCallBack) {
        super(context, stepCallBack);
    }

    @Override
    protected Sensor findSensor() {
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        return counter != null ? counter : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
    }

    /**
     * With the step detector alone, reports the count so far (0) on registering, the baseline, as
     * the step counter's first reading.
     */
    @Override
    public boolean registerStep() {
        isStepSensor = super.registerStep();
        if (isStepSensor && findSensor().getType() == Sensor.TYPE_STEP_DETECTOR) {
            stepCallBack.Step(detected);
        }
        return isStepSensor;
    }

    @Override
    public void unregisterStep() {
        super.unregisterStep();
        isStepSensor = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            stepCallBack.Step((int) event.values[0]);
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR && event.values[0] == 1.0f) {
            stepCallBack.Step(++detected);
        }
    }
}
