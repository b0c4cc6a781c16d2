package com.aldelin.appcloud.library.deviceutils;

/**
 * Android log print wrapper
 *
 * <p>
 * 1. Be consistent with the Android log print interface.  <br>
 * 2，Can configure the output level at runtime.  <br>
 * 3，If the exception is passed as the last argument, the log will print the stacktrace of exception  <br>
 * <br>
 */
public class DeviceLog {
    /**
     * Master switch: when false, nothing is logged at any level, e included.
     */
    public static boolean DebugEnabled = false;
    public static enum LogLevel {Info,Debug,Warn,Error,Verbose}
    /**
     * Enum declaration order is not severity order. Each method lists the levels that suppress it
     * explicitly. With the default Error level, only e prints.
     */
    public static LogLevel DebugLevel = LogLevel.Error;

    /**
     * Prints only when DebugLevel is Verbose.
     */
    public static void v(String tag, Class<?> classobj, String msg){
        if(!DebugEnabled) return;
        if(DebugLevel == LogLevel.Debug || DebugLevel == LogLevel.Info
                || DebugLevel == LogLevel.Warn || DebugLevel == LogLevel.Error){
            return;
        }
        android.util.Log.v(tag, classobj.getCanonicalName() + ": " + msg);
    }
    /**
     * Prints only at Debug or Verbose.
     */
    public static void d(String tag, Class<?> classobj, String msg){
        if(!DebugEnabled) return;
        if(DebugLevel == LogLevel.Info || DebugLevel == LogLevel.Warn ||
                DebugLevel == LogLevel.Error) return;
        android.util.Log.d(tag, classobj.getCanonicalName() + ": " + msg);
    }
    /**
     * Prints at Info, Debug or Verbose.
     */
    public static void i(String tag, Class<?> classobj, String msg){
        if(!DebugEnabled) return;
        if(DebugLevel == LogLevel.Warn || DebugLevel == LogLevel.Error) return;
        android.util.Log.i(tag, classobj.getCanonicalName() + ": " + msg);
    }
    public static void w(String tag, Class<?> classobj, String msg){
        if(!DebugEnabled) return;
        if(DebugLevel == LogLevel.Error) return;
        android.util.Log.w(tag, classobj.getCanonicalName() + ": " + msg);
    }
    public static void e(String tag, Class<?> classobj, String msg){
        if(!DebugEnabled) return;
        android.util.Log.e(tag, classobj.getCanonicalName() + ": " + msg);
    }
    /**
     * Ignores DebugLevel like the other e. The stack trace goes to System.err through
     * printStackTrace.
     */
    public static void e(String tag, java.lang.Exception e) {
        if(!DebugEnabled) return;
        android.util.Log.e(tag, e.toString());
        e.printStackTrace();
    }
}
