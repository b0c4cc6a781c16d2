package com.aldelin.appcloud.h5container.sdk.model;

import android.os.Build;

import java.util.Random;

/**
 * The device facts sent with a dispatch request, by which the server may choose what to offer.
 */
public class Condition {
    private String model;
    private int osVersion;
    private int rand;

    public static Condition createCondition() {
        Condition condition = new Condition();
        condition.model = Build.MODEL;
        condition.osVersion = Build.VERSION.SDK_INT;
        condition.rand = new Random().nextInt(100);
        return condition;
    }

    public String getModel() {
        return model;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public int getRand() {
        return rand;
    }
}
