package com.aldelin.appcloud.library.deviceutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection lookups that answer null instead of throwing.
 */
public class ClassCommonUtils {

    public static Class<?> fetchClassByName(ClassLoader classLoader, String className) {
        try {
            return Class.forName(className, true, classLoader);
        } catch (ClassNotFoundException e) {
            DeviceLog.e("ClassCommonUtils", e);
            return null;
        }
    }

    public static Constructor<?> fetchConstructorByName(Class<?> clazz, Class<?>... types) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            DeviceLog.e("ClassCommonUtils", e);
            return null;
        }
    }

    /** The method of clazz or of a superclass with this name and these parameter types. */
    public static Method fetchMethodByName(Class<?> clazz, String name, Class<?>... types) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
