/*
 * Mutable, serializable bundle of call media settings held in public fields. The no-argument
 * constructor fills in defaults from VideoConstant and AudioConstant, and toString prints every
 * field.
 */
package com.netease.nim.avchatkit.video.model;

import com.netease.nim.avchatkit.video.constant.AudioConstant;
import com.netease.nim.avchatkit.video.constant.VideoConstant;

import java.io.Serializable;

public class RtcSetting implements Serializable{

    /**
     * Starts as a VideoConstant.Resolution label, but the field is public and unchecked, so any
     * string can be assigned.
     */
    public String resolution;
    public String fps;

    public String audioScene;
    public String audioQuality;
    public boolean enableCamera;
    public boolean enableMicphone;

    /**
     * Defaults are 1280*720 at 30 fps, the music scene and HD quality, with the camera and the
     * microphone both on.
     */
    public RtcSetting(){
        resolution = VideoConstant.Resolution.RESOLUTION_1280X720;
        fps = VideoConstant.FPS.FPS_30;
        audioScene = AudioConstant.AudioScene.MUSIC;
        audioQuality = AudioConstant.AudioQuality.HD;
        enableCamera = true;
        enableMicphone = true;
    }

    @Override
    public String toString() {
        return "RtcSetting{" +
                "resolution='" + resolution + '\'' +
                ", fps='" + fps + '\'' +
                ", audioScene='" + audioScene + '\'' +
                ", audioQuality='" + audioQuality + '\'' +
                ", enableCamera=" + enableCamera +
                ", enableMicphone=" + enableMicphone +
                '}';
    }
}
