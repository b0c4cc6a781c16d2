package com.aldelin.tqim.sdk.config;

/**
 * The texts of incoming-message notifications; each "%s" takes the sender's name.
 */
public class TQimStrings {
    public static final TQimStrings DEFAULT = new TQimStrings();

    public String status_bar_image_message = "%s发来一张图片";
    public String status_bar_audio_message = "%s发来一段语音";
    public String status_bar_video_message = "%s发来一段视频";
    public String status_bar_file_message = "%s发来一个文件";
    public String status_bar_location_message = "%s分享了一个地理位置";
    public String status_bar_notification_message = "%s发来一条通知";
    public String status_bar_custom_message = "%s发来一条消息";
    public String status_bar_unsupported_message = "%s发来一条暂不支持的消息";
    public String status_bar_ticker_text = "%s发来一条消息";
    public String status_bar_hidden_message_content = "你收到一条新消息";
}
