package com.aldelin.appcloud.msgpush.sdk;

/**
 * Automatically <code>generated</code> constant provider for the <code>sdk</code> project.
 */
public final class BuildConfig {
    /**
     * <p>True if this build type is one of <code>debug</code>.</p>
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    /**
     * Compile-time constant, specifying the current build type. The data is
     * of type {@link java.lang.String} and the value is <code>"debug"</code>.
     */
    public static final String BUILD_TYPE = "debug";

    /**
     * The package name of the library.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.aldelin.appcloud.msgpush.sdk";

    /**
     * Compile-time constant, the version code of the current build.
     */
    public static final int VERSION_CODE = 1;

    /**
     * Compile-time constant, identifying the version of the current
     * build in human-readable form.
     */
    public static final String VERSION_NAME = "1.0";
}
