/*
 * On API 26 only, for an activity that requests fixed portrait or landscape orientation, the
 * screenOrientation of its mActivityInfo is reset to unspecified by reflection. onCreate checks
 * the version and the orientation, and modifyRequestedOrientation does the write. To do so it
 * finds the field with getField, which walks the class and its superclasses and then the public
 * fields of the class's direct interfaces. The orientation the activity reported is read before
 * the change.
 */
package com.aldelin.appcloud.h5container.ability.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public class RepluginCompatUtils {
    /**
     * activity运行在android 8.0上的兼容性处理
     */
    public static void onCreate(Activity activity) {
        if (null == activity) {
            return;
        }

        int requestedOrientation = activity.getRequestedOrientation();
        // Only the exact API 26 value matches; 8.1 and other releases are skipped, as are sensor
        // and other orientation modes.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && (requestedOrientation
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestedOrientation
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            modifyRequestedOrientation(activity);
        }

    }

    /**
     * 运行在8.0上的插件兼容方法，用于处理方向的兼容性
     */
    private static void modifyRequestedOrientation(Activity activity) {

        if (null == activity) {
            return;
        }

        try {

            // If no class in the chain declares the field, getField returns null and the following
            // lines throw; the catch below absorbs that and any reflection failure, so the
            // activity is left unchanged.
            Field mActivityInfoField = getField(activity.getClass(), "mActivityInfo");
            mActivityInfoField.setAccessible(true);
            ActivityInfo mActivityInfo = (ActivityInfo) mActivityInfoField.get(activity);
            mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        } catch (Exception e) {
        }

    }

    /**
     * Returns the first declared field found from clz upward, with accessibility already enabled,
     * else a matching public interface field, else null.
     */
    private static Field getField(Class<?> clz, String fieldName) {
        Field field = null;
        Class<?> clazz = clz;
        // The walk ends when getSuperclass returns null after Object.
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                setAccessible(field, true);
                return field;
            } catch (NoSuchFieldException ignore) {
                clazz = clazz.getSuperclass();
            }
        }
        // Only interfaces declared directly on the original class are searched, and the loop does
        // not stop early, so when several match, the last one wins.
        Class<?>[] clzs = clz.getInterfaces();
        for (Class<?> cls : clzs) {
            try {
                field = cls.getField(fieldName);
            } catch (NoSuchFieldException ignore) {
            }
        }
        return field;
    }

    private static void setAccessible(AccessibleObject ao, boolean flag) {
        // Changes the flag only when it differs from the current state.
        if (ao.isAccessible() != flag) {
            ao.setAccessible(flag);
        }
    }
}
