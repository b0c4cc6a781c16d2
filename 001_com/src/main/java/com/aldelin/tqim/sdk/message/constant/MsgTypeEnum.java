/*
 * Message kinds with their int codes and the short tip shown for a sent message in the
 * conversation and recent-contact lists. The codes are distinct but not in declaration order, and
 * typeOfValue maps a code back to its kind.
 */
package com.aldelin.tqim.sdk.message.constant;

/**
 * 消息类型<br/>
 * 包含SDK中丰富的消息类型，请根据意义选择
 */
public enum MsgTypeEnum {

    /**
     * 未定义消息<br/>
     */
    Undef(-1, "Unknown"),

    /**
     * 文本消息<br/>
     * 该类型消息，以文本形式为载体，会传输从用户输入的所有文本内容（包括表情）
     */
    Text(101, ""),

    /**
     * 图片消息<br/>
     * 图片消息，可以读取到图片的尺寸、体积和缩略图以及原图
     */
    Image(102, "图片"),

    /**
     * 语音消息<br/>
     * 语音消息，可以读取到语音文件的体积和本地路径
     */
    Audio(103, "语音"),

    /**
     * 视频消息<br/>
     * 视频消息，可以读取视频的尺寸、大小、时长等信息
     */
    Video(104, "视频"),

    /**
     * 位置消息<br/>
     * 位置消息，可以保存经度、纬度、地址等信息，并以地图呈现
     */
    Location(109, "位置"),

    /**
     * 文件消息<br/>
     * 文件消息
     */
    File(105, "文件"),

    /**
     * @消息
     */
    At(106, "@消息"),

    /**
     * 音视频消息<br/>
     * 音视频消息
     */
    AVChat(7, "音视频通话"),

    /**
     * 通知消息<br/>
     * 通知消息，应用可通过此消息类型体现业务/功能相关的消息
     */
    Notification(5, "通知消息"),

    /**
     * 提醒消息<br/>
     */
    Tip(10, "提醒消息"),

    /**
     * 机器人消息<br/>
     */
    Robot(11, "机器人消息"),

    /**
     * 自定义消息<br/>
     * 自定义消息
     */
    Custom(110, "自定义消息");

    private final int value;
    private final String sendMessageTip;//发送消息显示的提示(在会话列表、最近联系人列表)

    /**
     * Each constant pairs a code with its tip; both are final and set once here.
     */
    MsgTypeEnum(int value, String sendMessageTip) {
        this.value = value;
        this.sendMessageTip = sendMessageTip;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getSendMessageTip() {
        return this.sendMessageTip;
    }

    /**
     * Linear scan; -1 gives Undef, but any code not listed, such as 108, falls back to Text rather
     * than Undef.
     */
    public static MsgTypeEnum typeOfValue(int value) {
        for (MsgTypeEnum type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return Text; // 默认返回文本类型
    }


}
