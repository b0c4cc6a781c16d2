/*
 * Serializable bag of server-side settings: endpoints, application keys, push identifiers, feature
 * switches and nested config objects. Most String fields start non-null, while those without an
 * initialiser start null. Only two methods compute anything. useTqVoip derives a flag from
 * videoType, and getFlavorNameString derives a label from areaType. Nested objects for watermark,
 * user supplement, voip and VPN settings are stored and returned by reference, so changes made
 * through a returned object show up in this config.
 */
package com.aldelin.hostlib.providers.pojo;

import java.io.Serializable;

public class ServerConfigInfo implements Serializable {

    /**
     * Keep this value unchanged when adding fields. Java serialization checks it, and a different
     * value makes earlier serialized configs fail to read back.
     */
    private static final long serialVersionUID = -2890283580122813406L;

    /**
     * 线上部署区域
     */
    public static final int AREA_TYPE_NONE = -1;
    /**
     * 浙江本地
     */
    public static final int AREA_TYPE_ZHEJIANG_LOCAL = 1;
    /**
     * 浙江华为云
     */
    public static final int AREA_TYPE_ZHEJIANG_HUAWEICLOUD = 2;
    /**
     * 普适版基线版本
     */
    public static final int AREA_TYPE_BASELINE = 3;

    /**
     * Starts null, unlike the inline-initialised strings below, so callers must handle null until
     * it is set.
     */
    private String gateWayHostUrl;//网关地址 和BaseUrl一样
    /**
     * Kept independently of areaType; setting either one never updates the other.
     */
    private String areaInput =  "";//总配置区域取值
    /**
     * Defaults to AREA_TYPE_BASELINE, so a freshly built config reports "baseline" from
     * getFlavorNameString without any setter call.
     */
    private int areaType = AREA_TYPE_BASELINE;//总配置区域取值
    private String ip =  "";//服务ip
    private String port =  "";//服务端口号
    private String userCenterNamespace =  "";//用户中心域
    private String userSystemNamespace =  "";//用户系统域
    private String accountCenterNamespace =  "";//账号中心域
    /**
     * vpnType, useVpn and vpnConfig are three separate fields; nothing here keeps them consistent
     * with one another.
     */
    private String vpnType;//VPN 类型
    private String h5Server =  "";//h5server地址
    /**
     * imUrl, imRequestUrl, imWsUrl, ossHost and ossAuthor have no initialiser and stay null until
     * set.
     */
    private String imUrl;//IM地址
    private String imRequestUrl;//IM设置token用的接口地址
    private String imWsUrl;//IM长链接地址
    private String ossHost;//oss访问host
    private String ossAuthor;//oss访问author
    private String cloudHost =  "";//地址
    private String appKey =  "";//应用标识
    private String gisAPPKey =  "";//gis应用标识
    private String workBenchAPPKey =  "";//工作台应用标识
    private String pluginManageAPPKey =  "";//插件管理应用标识
    private String razorUrl =  "";//razor异常上报域名
    private String razorKey =  "";//razor秘钥
    private String apmUrl =  "";//应用性能检测调用的接口地址
    private String apmKey =  "";//应用性能检测key
    private String h5APPKey =  "";//H5插件应用标识
    private String h5APPSecret =  "";//H5插件应用密钥
    /**
     * Explicitly false, the same as the primitive default; the other boolean switches below follow
     * the same pattern.
     */
    private boolean useTrace = false;//是否开启了轨迹上报
    private String gisUrl =  "";//gis接口地址
    private String traceUrl =  "";//轨迹接口地址
    private String traceAPPKey =  "";//轨迹应用标识
    private String area =  "";//地图区域
    /**
     * Held as one opaque string. This class does no parsing, so any structure callers encode is
     * kept exactly as given.
     */
    private String bottomNavTitle =  "";//保存自定义底部菜单自定义title的值key为菜单id
    private String xmAppId =  "";//推送小米appid
    private String xmAppKey =  "";//推送小米appkey
    private String xmCertificateName =  "";//推送小米证书名称
    private String hwAppId =  "";//推送华为applicationid
    private String hwCertificateName =  "";//推送华为证书名称
    private String vivoCertificateName =  "";//vivo证书名称
    private String oppoAppId =  "";//推送老证书，不用配置，oppo id
    private String oppoAppkey =  "";//推送老证书，不用配置，oppo app key
    private String oppoAppSecret =  "";//推送老证书，不用配置，oppo app secret
    private String oppoCertificateName =  "";//oppo新证书名称，用这个
    private String wyUrl =  ""; //网易音视频服务器URL
    private String voipMessageApi =  ""; //voip服务器获取用户信息api
    /**
     * The setter stores the value as given and does no reformatting, so callers must supply it
     * already in the form described.
     */
    private String appSha1 =  "";//去掉“:”，需要把字母改成大写
    private String appMd5 =  "";//小写
    private String umAppkey =  "";//友盟appkey
    /**
     * Null until set. For the whole config to pass through Java serialization, each nested object
     * stored here must itself be Serializable.
     */
    private WatermarkConfig waterMark; //水印画像
    private boolean showBottomContacts = false; //是否展示底部通讯录
    private boolean useIM = false; //是否启用IM
    private boolean showMineContacts = false; //展示工作台通讯录
    private boolean useGovRedTheme = false; //是否启用政务红主题
    private boolean useVideo = false; //是否启用音视频
    private boolean useNotice = false; //是否启用通知公告
    /**
     * No initialiser, so it starts false like any boolean field.
     */
    private boolean useVpn; //是否启用Vpn
    private String pluginHomePkName =  ""; //插件主模块包名
    /**
     * Null until set, like the other nested config objects in this class.
     */
    private UserInfoConfig userSupplement; //用户补充配置
    /**
     * Defaults to 1, so useTqVoip starts out false; the value is a plain int with no range check.
     */
    private int videoType = 1;//0，音视频功能关闭 1，使用网易视频，2，使用TQ自有视频
    /**
     * Null until set; TQVoipConfig is Serializable, so a config holding it can still be
     * serialized.
     */
    private TQVoipConfig tqVoipConfig;
    private VpnConfig vpnConfig; //vpn配置信息
    /**
     * Starts false. Its accessors are isOnlineRecognition and setOnlineRecognition, named after
     * the flag rather than the field.
     */
    private boolean isOnlineRecognition;  //是否开启了在线识别 true:开启在线识别
    /**
     * Both online recognition strings start null regardless of the flag's value.
     */
    private String onlineRecognitionUrl;  //在线识别的域名
    private String onlineRecognitionAppKey;//在线识别的appkey


    /**
     * May return null, because this field has no initialiser.
     */
    public String getImRequestUrl() {
        return imRequestUrl;
    }

    public void setImRequestUrl(String imRequestUrl) {
        this.imRequestUrl = imRequestUrl;
    }

    public String getImUrl() {
        return imUrl;
    }

    public void setImUrl(String imUrl) {
        this.imUrl = imUrl;
    }

    public String getImWsUrl() {
        return imWsUrl;
    }

    public void setImWsUrl(String imWsUrl) {
        this.imWsUrl = imWsUrl;
    }

    public String getOssHost() {
        return ossHost;
    }

    public void setOssHost(String ossHost) {
        this.ossHost = ossHost;
    }

    public String getOssAuthor() {
        return ossAuthor;
    }

    public void setOssAuthor(String ossAuthor) {
        this.ossAuthor = ossAuthor;
    }

    public boolean isUseIM() {
        return useIM;
    }

    public void setUseIM(boolean useIM) {
        this.useIM = useIM;
    }

    /**
     * Returns the stored object itself, so edits to it change this config.
     */
    public UserInfoConfig getUserSupplement() {
        return userSupplement;
    }

    public void setUserSupplement(UserInfoConfig userSupplement) {
        this.userSupplement = userSupplement;
    }

    /**
     * Returns the stored object itself, which may be null.
     */
    public WatermarkConfig getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(WatermarkConfig waterMark) {
        this.waterMark = waterMark;
    }

    public boolean isUseVideo() {
        return useVideo;
    }

    public void setUseVideo(boolean useVideo) {
        this.useVideo = useVideo;
    }

    public boolean isUseNotice() {
        return useNotice;
    }

    public void setUseNotice(boolean useNotice) {
        this.useNotice = useNotice;
    }

    public boolean isUseGovRedTheme() {
        return useGovRedTheme;
    }

    public void setUseGovRedTheme(boolean useGovRedTheme) {
        this.useGovRedTheme = useGovRedTheme;
    }

    public boolean isShowBottomContacts() {
        return showBottomContacts;
    }

    public void setShowBottomContacts(boolean showBottomContacts) {
        this.showBottomContacts = showBottomContacts;
    }

    public boolean isShowMineContacts() {
        return showMineContacts;
    }

    public void setShowMineContacts(boolean showMineContacts) {
        this.showMineContacts = showMineContacts;
    }

    public boolean isUseTrace() {
        return useTrace;
    }

    public void setUseTrace(boolean useTrace) {
        this.useTrace = useTrace;
    }

    public String getGisAPPKey() {
        return gisAPPKey;
    }

    public void setGisAPPKey(String gisAPPKey) {
        this.gisAPPKey = gisAPPKey;
    }

    public String getVpnType() {
        return vpnType;
    }

    public void setVpnType(String vpnType) {
        this.vpnType = vpnType;
    }

    /**
     * Returns the stored object itself, which may be null, and does not consult useVpn.
     */
    public VpnConfig getVpnConfig() {
        return vpnConfig;
    }

    public void setVpnConfig(VpnConfig vpnConfig) {
        this.vpnConfig = vpnConfig;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserCenterNamespace() {
        return userCenterNamespace;
    }

    public void setUserCenterNamespace(String userCenterNamespace) {
        this.userCenterNamespace = userCenterNamespace;
    }

    public String getUserSystemNamespace() {
        return userSystemNamespace;
    }

    public void setUserSystemNamespace(String userSystemNamespace) {
        this.userSystemNamespace = userSystemNamespace;
    }

    public String getAccountCenterNamespace() {
        return accountCenterNamespace;
    }

    public void setAccountCenterNamespace(String accountCenterNamespace) {
        this.accountCenterNamespace = accountCenterNamespace;
    }

    public String getH5Server() {
        return h5Server;
    }

    public void setH5Server(String h5Server) {
        this.h5Server = h5Server;
    }

    public String getCloudHost() {
        return cloudHost;
    }

    public void setCloudHost(String cloudHost) {
        this.cloudHost = cloudHost;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getWorkBenchAPPKey() {
        return workBenchAPPKey;
    }

    public void setWorkBenchAPPKey(String workBenchAPPKey) {
        this.workBenchAPPKey = workBenchAPPKey;
    }

    public String getPluginManageAPPKey() {
        return pluginManageAPPKey;
    }

    public void setPluginManageAPPKey(String pluginManageAPPKey) {
        this.pluginManageAPPKey = pluginManageAPPKey;
    }

    public String getRazorUrl() {
        return razorUrl;
    }

    public void setRazorUrl(String razorUrl) {
        this.razorUrl = razorUrl;
    }

    public String getRazorKey() {
        return razorKey;
    }

    public void setRazorKey(String razorKey) {
        this.razorKey = razorKey;
    }

    public String getApmUrl() {
        return apmUrl;
    }

    public void setApmUrl(String apmUrl) {
        this.apmUrl = apmUrl;
    }

    public String getApmKey() {
        return apmKey;
    }

    public void setApmKey(String apmKey) {
        this.apmKey = apmKey;
    }

    public String getH5APPKey() {
        return h5APPKey;
    }

    public void setH5APPKey(String h5APPKey) {
        this.h5APPKey = h5APPKey;
    }

    public String getH5APPSecret() {
        return h5APPSecret;
    }

    public void setH5APPSecret(String h5APPSecret) {
        this.h5APPSecret = h5APPSecret;
    }

    public String getTraceUrl() {
        return traceUrl;
    }

    public void setTraceUrl(String traceUrl) {
        this.traceUrl = traceUrl;
    }

    public String getTraceAPPKey() {
        return traceAPPKey;
    }

    public void setTraceAPPKey(String traceAPPKey) {
        this.traceAPPKey = traceAPPKey;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBottomNavTitle() {
        return bottomNavTitle;
    }

    public void setBottomNavTitle(String bottomNavTitle) {
        this.bottomNavTitle = bottomNavTitle;
    }

    public String getXmAppId() {
        return xmAppId;
    }

    public void setXmAppId(String xmAppId) {
        this.xmAppId = xmAppId;
    }

    public String getXmAppKey() {
        return xmAppKey;
    }

    public void setXmAppKey(String xmAppKey) {
        this.xmAppKey = xmAppKey;
    }

    public String getXmCertificateName() {
        return xmCertificateName;
    }

    public void setXmCertificateName(String xmCertificateName) {
        this.xmCertificateName = xmCertificateName;
    }

    public String getHwAppId() {
        return hwAppId;
    }

    public void setHwAppId(String hwAppId) {
        this.hwAppId = hwAppId;
    }

    public String getHwCertificateName() {
        return hwCertificateName;
    }

    public void setHwCertificateName(String hwCertificateName) {
        this.hwCertificateName = hwCertificateName;
    }

    public void setVivoCertificateName(String vivoCertificateName) {
        this.vivoCertificateName = vivoCertificateName;
    }

    public String getVivoCertificateName() {
        return vivoCertificateName;
    }

    public void setOppoAppId(String oppoAppId) {
        this.oppoAppId = oppoAppId;
    }

    public String getOppoAppId() {
        return oppoAppId;
    }

    public void setOppoAppkey(String oppoAppkey) {
        this.oppoAppkey = oppoAppkey;
    }

    public String getOppoAppkey() {
        return oppoAppkey;
    }

    public void setOppoAppSecret(String oppoAppSecret) {
        this.oppoAppSecret = oppoAppSecret;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public void setOppoCertificateName(String oppoCertificateName) {
        this.oppoCertificateName = oppoCertificateName;
    }

    public String getOppoCertificateName() {
        return oppoCertificateName;
    }

    public String getWyUrl() {
        return wyUrl;
    }

    public void setWyUrl(String wyUrl) {
        this.wyUrl = wyUrl;
    }

    public String getVoipMessageApi() {
        return voipMessageApi;
    }

    public void setVoipMessageApi(String voipMessageApi) {
        this.voipMessageApi = voipMessageApi;
    }

    public String getAppSha1() {
        return appSha1;
    }

    public void setAppSha1(String appSha1) {
        this.appSha1 = appSha1;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public boolean isUseVpn() {
        return useVpn;
    }

    public void setUseVpn(boolean useVpn) {
        this.useVpn = useVpn;
    }

    public String getUmAppkey() {
        return umAppkey;
    }

    public void setUmAppkey(String umAppkey) {
        this.umAppkey = umAppkey;
    }

    /**
     * Any int is accepted, including values that match none of the AREA_TYPE constants. Only
     * AREA_TYPE_BASELINE is tested inside this class.
     */
    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setPluginHomePkName(String pluginHomePkName) {
        this.pluginHomePkName = pluginHomePkName;
    }

    public String getPluginHomePkName() {
        return pluginHomePkName;
    }

    /**
     * May be null, because the field has no initialiser.
     */
    public String getGateWayHostUrl() {
        return gateWayHostUrl;
    }

    public void setGateWayHostUrl(String gateWayHostUrl) {
        this.gateWayHostUrl = gateWayHostUrl;
    }

    public String getAreaInput() {
        return areaInput;
    }

    public void setAreaInput(String areaInput) {
        this.areaInput = areaInput;
    }

    public void setTqVoipConfig(TQVoipConfig tqVoipConfig) {
        this.tqVoipConfig = tqVoipConfig;
    }

    /**
     * Returns the stored object, which may be null even when useTqVoip is true; the two are set
     * independently.
     */
    public TQVoipConfig getTqVoipConfig() {
        return tqVoipConfig;
    }


    /**
     * Any int is stored, and only the value 2 changes what useTqVoip returns.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * True only for videoType 2. For example, the default 1 and the value 0 both give false.
     */
    public boolean useTqVoip() {
        return videoType == 2;
    }

    public String getGisUrl() {
        return gisUrl;
    }

    public void setGisUrl(String gisUrl) {
        this.gisUrl = gisUrl;
    }

    public boolean isOnlineRecognition() {
        return isOnlineRecognition;
    }

    /**
     * Writes the is-prefixed field; a setter named after the field does not exist.
     */
    public void setOnlineRecognition(boolean onlineRecognition) {
        isOnlineRecognition = onlineRecognition;
    }

    public String getOnlineRecognitionUrl() {
        return onlineRecognitionUrl;
    }

    public void setOnlineRecognitionUrl(String onlineRecognitionUrl) {
        this.onlineRecognitionUrl = onlineRecognitionUrl;
    }

    public String getOnlineRecognitionAppKey() {
        return onlineRecognitionAppKey;
    }

    public void setOnlineRecognitionAppKey(String onlineRecognitionAppKey) {
        this.onlineRecognitionAppKey = onlineRecognitionAppKey;
    }

    /**
     * With areaType 3 (AREA_TYPE_BASELINE) this returns "baseline". Every other value, including
     * AREA_TYPE_NONE (-1), returns the same fallback string.
     */
    public String getFlavorNameString() {
        if (areaType == AREA_TYPE_BASELINE) {
            return "baseline";
        }

        return "未知";
    }
}
