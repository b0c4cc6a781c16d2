package com.netease.nim.avchatkit.interfaces;

/**
 * 音频视频状态切换监听接口
 */

public interface OnStatusChangeListener {
    /**
     * 由音频通话变成视频通话
     */
    void onCallVideo();

    /**
     * 挂断电话
     */
    void onHangUp();
}
