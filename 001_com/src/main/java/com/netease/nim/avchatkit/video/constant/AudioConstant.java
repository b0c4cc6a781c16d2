/*
 * Display labels for the audio scene and quality choices, kept as string constants in nested
 * classes. RtcSetting uses MUSIC and HD as its defaults.
 */
package com.netease.nim.avchatkit.video.constant;

public class AudioConstant {

    public static class AudioScene {
        public static final String SPEECH = "语音";
        public static final String MUSIC = "音乐";
    }

    public static class AudioQuality {
        public static final String GENERAL = "一般";
        public static final String SD = "清晰";
        public static final String HD = "高清";
        public static final String ACME = "极致";
    }
}
