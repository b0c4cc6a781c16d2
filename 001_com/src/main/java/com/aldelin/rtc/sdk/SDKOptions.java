/*
 * Settings object whose public fields callers set directly; each default is assigned where the
 * field is declared, so a new instance starts from the values shown.
 */
package com.aldelin.rtc.sdk;

import com.aldelin.rtc.sdk.media.stream.VideoConstraints;

/**
 * SDK通用配置
 */
public class SDKOptions {
    /**
     * DEFAULT is one shared instance with mutable fields, so a change made through it is seen by
     * every other user of DEFAULT.
     */
    public static final SDKOptions DEFAULT = new SDKOptions();

    /**
     * Fields without an initializer, such as sdkStorageRootPath and databaseEncryptKey, stay null
     * until a caller sets them.
     */
    public boolean openSSL = true; //是否使用ssl连接

    public String serverIp = "192.168.1.190"; //服务器ip
    /**
     * The port stands apart from openSSL; changing one does not adjust the other.
     */
    public int serverPort = 443; //服务器端口
    public boolean useServerAddressParam = false; //使用服务器地址参数
    public String signalingUrl = "/webrtc/ws/sig"; //信令相关url


    /**
     * SDK存储根路径
     */
    public String sdkStorageRootPath;
    //对本地数据库进行加密的密钥
    public String databaseEncryptKey;

    /**
     * 视频通话首选视频Codec
     */
    public String videoCodec = "H264";
    /**
     * 是否采用硬件视频编解码加速
     */
    public boolean videoCodecHwAcceleration = true;
    /**
     * 是否开启h264 high profile 编码模式
     */
    public boolean enableH264HighProfile = true;
    /**
     * 低分辨率视频参数
     */
    public VideoConstraints lowVideoConstraints = VideoConstraints.qvga;
    /**
     * 中分辨率参数
     */
    public VideoConstraints mediumVideoConstraints = VideoConstraints.vga;
    /**
     * 最高分辨率
     */
    public VideoConstraints highVideoConstraints = VideoConstraints.hd;


    /**
     * Like videoCodec, this is a plain codec name string with no validation in this class.
     */
    public String audioCodec = "opus";

    /*
     * 是否禁止音频硬件回声消除,默认false，即不禁止
     */
    public boolean disableBuiltInAEC = false;

    /*
     * 是否禁止音频硬件降噪,默认false，即不禁止
     */
    public boolean disableBuiltInNS = false;


    public boolean disableIceServer = true;

    /**
     * 是否预先加载
     */
    public boolean preloadAttach = true;

    /**
     * 缩略图尺寸
     */
    public int thumbnailSize = 350;

    /**
     * 是否使用会话已读同步机制
     */
    public boolean sessionReadAck = false;

    /**
     * 是否提高SDK的进程优先级，默认 true
     */
    public boolean improveSDKProcessPriority = true;
    /**
     * 是否以异步方式启动SDK，默认为false
     */
    public boolean asyncInitSDK = false;

    /**
     * 定位消息地址位置转换优化，默认true
     */
    public boolean enableLBSOptimize = true;

}
