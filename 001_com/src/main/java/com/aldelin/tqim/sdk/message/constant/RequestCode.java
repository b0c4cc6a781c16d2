/*
 * Distinct request codes, 1 to 8, that tag started activities so the result callback can tell
 * which capture, pick, preview or ack request returned.
 */
package com.aldelin.tqim.sdk.message.constant;

public class RequestCode {
    // 视频捕捉
    public static final int CAPTURE_VIDEO = 0x1;
    // 获取本地视频
    public static final int GET_LOCAL_VIDEO = 0x2;
    // 获取本地文件
    public static final int GET_LOCAL_FILE = 0x3;

    // 对图片进行处理（压缩和裁剪）后获取图片数据
    public static final int PICK_IMAGE = 0x4;
    // 获取消息图片预览返回的图片或视频
    public static final int PICKER_IMAGE_PREVIEW = 0x5;
    // 预览从相机中获取的图片
    public static final int PREVIEW_IMAGE_FROM_CAMERA = 0x6;
    // 直接获取图片消息
    public static final int GET_LOCAL_IMAGE = 0x7;

    // 发送已读消息
    public static final int SEND_ACK_MESSAGE = 0x8;
}
