/*
 * Holds method-name strings grouped by feature under the section comments, plus the JSON media
 * type for OkHttp request bodies. ApiDataStore.getData matches its method argument against
 * COMPREHENSIVE_USER and COMPREHENSIVE_ORG. The class cannot be instantiated and only exposes
 * constants.
 */
package com.aldelin.pat.common;

import okhttp3.MediaType;

public final class ApiConstant {
    // 公用
    public static final String GO_OUT = "goOut";
    public static final String COMPREHENSIVE_USER = "getComprehensiveUser";
    public static final String COMPREHENSIVE_ORG = "getComprehensiveOrg";
    public static final String CLOUD_HOST_URL = "getCloudHostUrl";
    public static final String CURRENT_LOCATION = "getCurrentLocation";
    public static final String COMPREHENSIVE_SID = "getComprehensiveSid";

    // H5
    public static final String LAUNCH_H5_PAGE = "launchH5Page";

    // android plugin
    public static final String LAUNCH_ANDROID_PAGE = "launchAndroidPluginPage";
    public static final String LAUNCH_ANDROID_SERVICE = "launchAndroidPluginService";

    // 工作台
    public static final String APP_THEME = "getAppTheme";
    public static final String WATER_MARK = "getWaterMark";
    public static final String GET_WORK_BENCH_DATA = "getWorkBenchData";
    /**
     * The string value, not the field name, is what gets matched, and the values do not all follow
     * the field names. For example, GET_OSS_URL_CONFIG is "appOssConfig", without the "get"
     * prefix.
     */
    public static final String GET_OSS_URL_CONFIG = "appOssConfig";
    public static final String GET_GATEWAY_HOST_URL = "getGateWayHostUrl";

    // 扫码登录
    public static final String BASE_URL = "getBaseUrl";
    public static final String TOKEN_TYPE = "getTokenType";
    public static final String LAUNCH_QRCODE_SCAN_PAGE = "launchQRCodeScanPage";

    //  工作台扫码
    public static final String WORK_BENCH_APP_KEY = "getWorkBenchAPPKey";

    // 身份证扫码
    public static final String LAUNCH_ID_SCAN_PAGE = "launchIDScanPage";

    // 隐燕
    public static final String LAUNCH_YINYAN_SDK = "launchYinYanSdk";
    public static final String HOST_FLAVOR = "getHostFlavor";

    /**
     * Built once at class load. OkHttp's MediaType.parse returns null for a string it cannot
     * parse, so editing this value must keep it a valid media type.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");


    private ApiConstant() {

    }
}
