package com.aldelin.appcloud.sdk.razor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.aldelin.appcloud.sdk.razor";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION = "1.1.36.3";
  public static final String VERSION_NAME = "1.0";
  public static final boolean IS_DEBUG = false;
  public static final boolean DB_IN_SDCARD = false;
}
