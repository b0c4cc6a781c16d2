/*
 * Passes audio setup, processing and release on to static methods of another class, looked up by
 * name at runtime through reflection, so there is no compile-time reference to it. Each call looks
 * up the class and the method again. All three methods are static synchronized, so calls never
 * overlap. Any exception is printed and replaced by a fallback value: false, nothing, or -1.
 */
package com.aldelin.tqim.sdk.share.media.internal.audio;

import java.lang.reflect.Method;

public class AudioProcessModule {

    private static final String AUDIO_PROCESS_MODULE_CLASS_NAME = "com.netease.share.media.internal.audio.AudioProcessModule";

    public static synchronized boolean create(int sampleRateInHz, byte outputFormat, boolean multiProcessor) {
        boolean result = false;
        try {
            Class audioProcessModuleClazz = Class.forName(AUDIO_PROCESS_MODULE_CLASS_NAME);
            Method method;
            // The overload of a is picked by its parameter types, and getMethod only finds public
            // methods.
            method = audioProcessModuleClazz.getMethod("a", int.class, byte.class, boolean.class);
            method.setAccessible(true);
            // The Boolean result is unboxed by the cast. A null return would throw here, be caught
            // below, and leave false.
            result = (boolean)method.invoke(null, sampleRateInHz, outputFormat, multiProcessor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static synchronized void releaseAudioProcessModule() {

        try {
            Class audioProcessModuleClazz = Class.forName(AUDIO_PROCESS_MODULE_CLASS_NAME);
            Method method;
            // Picks the overload of a that takes no arguments.
            method = audioProcessModuleClazz.getMethod("a");
            method.setAccessible(true);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized int process(byte[] source, int nread, byte[] dest) {
        int result = -1;
        try {
            Class audioProcessModuleClazz = Class.forName(AUDIO_PROCESS_MODULE_CLASS_NAME);
            Method method;
            method = audioProcessModuleClazz.getMethod("a", byte[].class, int.class, byte[].class);
            method.setAccessible(true);
            // -1 stays the result when the class, the method or the call fails.
            result = (int)method.invoke(null, source, nread, dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
