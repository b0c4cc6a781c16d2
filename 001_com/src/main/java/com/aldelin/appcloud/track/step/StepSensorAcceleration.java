package com.aldelin.appcloud.track.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Steps from the accelerometer: a peak of the acceleration's magnitude above the threshold, at
 * least MIN_INTERVAL after the last one, is a step.
 */
public class StepSensorAcceleration extends StepSensorBase {
    private static final float THRESHOLD = 11.5f;
    private static final long MIN_INTERVAL = 250;

    private int count = 0;
    private boolean above = false;
    private long lastStepTime = 0;

    public StepSensorAcceleration(Context context, StepCallBack stepCallBack) {
        super(context, stepCallBack);
    }

    @Override
    protected Sensor findSensor() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /** Reports the count so far (0) on registering, the baseline, as the step counter's first reading. */
    @Override
    public boolean registerStep() {
        boolean registered = super.registerStep();
        if (registered) {
            stepCallBack.Step(count);
        }
        return registered;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (magnitude > THRESHOLD && !above) {
            above = true;
            long now = System.currentTimeMillis();
            if (now - lastStepTime >= MIN_INTERVAL) {
                lastStepTime = now;
                stepCallBack.Step(++count);
            }
        } else if (magnitude < THRESHOLD) {
            above = false;
        }
    }
}
