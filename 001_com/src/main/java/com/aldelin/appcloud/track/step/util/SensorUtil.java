package com.aldelin.appcloud.track.step.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Which step sensors the device has.
 */
public class SensorUtil {
    private static final SensorUtil INSTANCE = new SensorUtil();

    public static SensorUtil getInstance() {
        return INSTANCE;
    }

    public boolean isStepCounter(Context context) {
        return hasSensor(context, Sensor.TYPE_STEP_COUNTER);
    }

    public boolean isStepDetector(Context context) {
        return hasSensor(context, Sensor.TYPE_STEP_DETECTOR);
    }

    private boolean hasSensor(Context context, int type) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(type) != null;
    }
}
