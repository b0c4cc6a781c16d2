/*
 * Carries message-screen settings with built-in defaults: timestamp interval, page size, bubble
 * backgrounds, input length limit and audio recording options. Every setter returns the same
 * instance for chaining. The two register methods work differently: they store nothing on this
 * object and hand the mapping to MsgViewHolderFactory's static register methods instead.
 */
package com.aldelin.tqim.sdk.config;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.media.record.RecordType;
import com.aldelin.tqim.sdk.message.attachment.MsgAttachment;
import com.aldelin.tqim.sdk.message.viewholder.MsgViewHolderBase;
import com.aldelin.tqim.sdk.message.viewholder.MsgViewHolderFactory;

public class TQimMessageConfiguration {
    /** app缓存目录 */
    private String appCacheDir;
    /** 消息时间显示间隔 */
    private long displayMsgTimeWithInterval = 5 * 60 * 1000;
    /** 每次加载消息条数 */
    private int messageCountLoadOnce = 20;
    /** 左侧消息 */
    private int messageLeftBackground = R.drawable.tqim_message_item_left_selector_2;
    /** 右侧消息 */
    private int messageRightBackground = R.drawable.tqim_message_item_right_selector_2;
    /** 聊天室左侧消息 */
    private int chatRoomMsgLeftBackground = 0;
    /** 聊天室右侧消息 */
    private int chatRoomMsgRightBackground = 0;
    /** 输入框最大字数 */
    private int maxInputTextLength = 5000;
    /** 录制音频类型 */
    private RecordType audioRecordType = RecordType.AAC;
    /** 音频录制最大时长 */
    private int audioRecordMaxTime = 120;
    /** 关闭语音已播放状态图标 */
    private boolean disableAudioPlayedStatusIcon = false;
    /**  关闭连续播放下一条语音消息 */
    private boolean disableAutoPlayNextAudio = false;

    /**
     * App cache directory; it has no default and stays null until set.
     */
    public String getAppCacheDir() {
        return appCacheDir;
    }

    /**
     * Setters here follow one pattern, assign then return this, e.g.
     * setMessageCountLoadOnce(30).setMaxInputTextLength(2000).
     */
    public TQimMessageConfiguration setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
        return this;
    }

    /**
     * Default 5 * 60 * 1000 = 300000, five minutes in milliseconds.
     */
    public long getDisplayMsgTimeWithInterval() {
        return displayMsgTimeWithInterval;
    }

    public TQimMessageConfiguration setDisplayMsgTimeWithInterval(long displayMsgTimeWithInterval) {
        this.displayMsgTimeWithInterval = displayMsgTimeWithInterval;
        return this;
    }

    /**
     * Messages fetched per load; defaults to 20, and no lower bound is enforced.
     */
    public int getMessageCountLoadOnce() {
        return messageCountLoadOnce;
    }

    public TQimMessageConfiguration setMessageCountLoadOnce(int messageCountLoadOnce) {
        this.messageCountLoadOnce = messageCountLoadOnce;
        return this;
    }

    /**
     * Both message bubble backgrounds default to drawable resources from this SDK's R class; the
     * setters accept any int without checking that it is a real resource.
     */
    public int getMessageLeftBackground() {
        return messageLeftBackground;
    }

    public TQimMessageConfiguration setMessageLeftBackground(int messageLeftBackground) {
        this.messageLeftBackground = messageLeftBackground;
        return this;
    }

    public int getMessageRightBackground() {
        return messageRightBackground;
    }

    public TQimMessageConfiguration setMessageRightBackground(int messageRightBackground) {
        this.messageRightBackground = messageRightBackground;
        return this;
    }

    /**
     * Chat-room backgrounds default to 0, unlike the message backgrounds, which start with
     * drawable ids.
     */
    public int getChatRoomMsgLeftBackground() {
        return chatRoomMsgLeftBackground;
    }

    public TQimMessageConfiguration setChatRoomMsgLeftBackground(int chatRoomMsgLeftBackground) {
        this.chatRoomMsgLeftBackground = chatRoomMsgLeftBackground;
        return this;
    }

    public int getChatRoomMsgRightBackground() {
        return chatRoomMsgRightBackground;
    }

    public TQimMessageConfiguration setChatRoomMsgRightBackground(int chatRoomMsgRightBackground) {
        this.chatRoomMsgRightBackground = chatRoomMsgRightBackground;
        return this;
    }

    /**
     * Input length limit, 5000 by default.
     */
    public int getMaxInputTextLength() {
        return maxInputTextLength;
    }

    public TQimMessageConfiguration setMaxInputTextLength(int maxInputTextLength) {
        this.maxInputTextLength = maxInputTextLength;
        return this;
    }

    /**
     * Recording format, AAC unless changed.
     */
    public RecordType getAudioRecordType() {
        return audioRecordType;
    }

    public TQimMessageConfiguration setAudioRecordType(RecordType audioRecordType) {
        this.audioRecordType = audioRecordType;
        return this;
    }

    /**
     * Maximum recording time, default 120.
     */
    public int getAudioRecordMaxTime() {
        return audioRecordMaxTime;
    }

    public TQimMessageConfiguration setAudioRecordMaxTime(int audioRecordMaxTime) {
        this.audioRecordMaxTime = audioRecordMaxTime;
        return this;
    }

    /**
     * Both audio disable flags start false.
     */
    public boolean isDisableAudioPlayedStatusIcon() {
        return disableAudioPlayedStatusIcon;
    }

    public TQimMessageConfiguration setDisableAudioPlayedStatusIcon(boolean disableAudioPlayedStatusIcon) {
        this.disableAudioPlayedStatusIcon = disableAudioPlayedStatusIcon;
        return this;
    }

    public boolean isDisableAutoPlayNextAudio() {
        return disableAutoPlayNextAudio;
    }

    public TQimMessageConfiguration setDisableAutoPlayNextAudio(boolean disableAutoPlayNextAudio) {
        this.disableAutoPlayNextAudio = disableAutoPlayNextAudio;
        return this;
    }

    /**
     * 用户通过这个方法，可以完成自定义消息Attachment对应的气泡Item的定制。
     * 
     * @param attach 消息Attachment
     * @param viewHolder 对应的气泡展示ViewHolder类
     */
    public void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
            Class<? extends MsgViewHolderBase> viewHolder) {
        // Maps an attachment class to its bubble view holder class; the mapping goes to
        // MsgViewHolderFactory, not this instance.
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    /**
     * 用户通过这个方法，可以完成自定义消息Attachment对应的气泡Item的定制，自定义消息类型 <br>
     */
    public void registerMsgItemViewHolder(Integer customType, Class<? extends MsgViewHolderBase> viewHolder) {
        // Overload keyed by a custom type number instead of an attachment class, forwarded to
        // registerCustom.
        MsgViewHolderFactory.registerCustom(customType, viewHolder);
    }
}
