package com.aldelin.pat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final boolean TINKER_ENABLE = true;
  public static final String APPLICATION_ID = "com.aldelin.pat";
  public static final String BUILD_TYPE = "beta";
  public static final String FLAVOR = "chifengOnline";
  public static final int VERSION_CODE = 14150;
  public static final String VERSION_NAME = "1.4.15";
  public static final String appMd5 = "1D3154F15C481B7E991AE03045A0BF67";
  public static final String appSha1 = "B2:B0:D5:BB:31:EE:4E:84:5F:1C:78:48:BA:50:D1:C2:1D:AE:B9:54";
  public static final String WYYX_APPKEY = "YOUR_WYYX_APPKEY";
  public static final String serverConfigFile = "server_config_chifeng_online.json";
  public static final int serverConfigVersion = 2;
  public static final String xmAppId = "YOUR_XM_APP_ID";
  public static final String xmAppKey = "YOUR_XM_APP_KEY";
  public static final String xmCertificateName = "ZJWGTXMIPUSH";
  public static final String hwAppId = "YOUR_HW_APP_ID";
  public static final String hwCertificateName = "ZJWGTHWPUSH";
  public static final String vivoCertificateName = "ZJWGTVOPUSH";
  public static final String oppoAppId = "YOUR_OPPO_APP_ID";
  public static final String oppoAppKey = "YOUR_OPPO_APP_KEY";
  public static final String oppoAppSercet = "YOUR_OPPO_APP_SECRET";
  public static final String oppoCertificateName = "ZJWGTOPPOPUSH";
  public static final boolean useQRScan = false;
  public static final boolean useRecognition = false;
  public static final boolean useNumberScan = false;
  public static final boolean useFileReader = true;
  public static final boolean useSmallVideo = false;
  public static final boolean useAudioRecorder = false;
  public static final boolean useFileTransfer = true;
  public static final boolean readerAutoInit = false;
  public static final boolean enableOrgArea = false;
  public static final String locationType = "gd";
}
