/*
 * Loads a class by name through a plugin's class loader, taken either from a given context or from
 * the context RePlugin returns for a plugin name, and resolves a constructor for the given
 * parameter types. Callers then build an instance with newInstance and call its methods
 * reflectively with invoke, in that order: invoke returns null until newInstance has produced an
 * object. Failures are swallowed at every step, leaving fields null and returning this or null
 * instead of throwing.
 */
package com.aldelin.appcloud.plugin.sdk.proxy;

import android.content.Context;

import com.qihoo360.replugin.RePlugin;
import com.aldelin.appcloud.library.deviceutils.CheckNullUtil;
import com.aldelin.appcloud.library.deviceutils.ClassCommonUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ObjectProxyUtil {

    public static ObjectProxy createObjectProxy(String pluginName, String componentName, Class<?>... types) {
        return new ObjectProxy(pluginName, componentName, types);
    }

    public static ObjectProxy createObjectProxy(Context pluginContext, String componentName, Class<?>... types) {
        return new ObjectProxy(pluginContext, componentName, types);
    }

    public static class ObjectProxy {

        /**
         * Gates only the stack trace printed by invoke; both constructors print their errors
         * regardless of this flag.
         */
        public static boolean isDebug = false;

        private Class<?> mTargetClass;
        private Object mTargetObject;
        private Constructor<?> mTargetConstructor;

        /**
         * A null context or empty class name returns with every field null, so later newInstance
         * calls just return this and invoke returns null.
         */
        public ObjectProxy(Context pluginContext, String className, Class<?>... types) {
            try {
                if (pluginContext == null || CheckNullUtil.isEmpty(className)) {
                    return;
                }
                ClassLoader classLoader = pluginContext.getClassLoader();
                mTargetClass = ClassCommonUtils.fetchClassByName(classLoader, className);
                mTargetConstructor = ClassCommonUtils.fetchConstructorByName(mTargetClass, types);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike the context-based constructor, the class name is not checked for emptiness here;
         * it goes straight to the class lookup.
         */
        public ObjectProxy(String pluginName, String className, Class<?>... types) {
            try {
                Context pluginContext = RePlugin.fetchContext(pluginName);
                if (pluginContext == null) {
                    return;
                }
                ClassLoader classLoader = pluginContext.getClassLoader();
                mTargetClass = ClassCommonUtils.fetchClassByName(classLoader, className);
                mTargetConstructor = ClassCommonUtils.fetchConstructorByName(mTargetClass, types);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns this so calls chain, e.g. createObjectProxy(ctx, name,
         * String.class).newInstance("a").invoke(...); if construction throws, the error is dropped
         * and mTargetObject keeps its earlier value, null on a first call.
         */
        public ObjectProxy newInstance(Object... args) {
            if (mTargetConstructor == null) {
                return this;
            }
            try {
                mTargetObject = mTargetConstructor.newInstance(args);
                return this;
            } catch (Throwable e) {
                return this;
            }
        }

        public Object getTargetObject() {
            return mTargetObject;
        }

        /**
         * The method is looked up again on every call using the exact parameter types given; a
         * null result can mean no instance, no such method, a thrown error, or a genuinely null or
         * void return.
         */
        public Object invoke(String name, Class<?>[] types, Object... args) {
            if (mTargetObject == null) {
                return null;
            }
            Method method = ClassCommonUtils.fetchMethodByName(mTargetClass, name, types);
            if (method == null) {
                return null;
            }
            try {
                return method.invoke(mTargetObject, args);
            } catch (Throwable e) {
                if (isDebug) {
                    e.printStackTrace();
                }
                return null;
            }
        }
    }
}
