/*
 * String labels for the video resolution and frame rate choices, grouped in nested classes.
 * RtcSetting starts from 1280*720 at 30.
 */
package com.netease.nim.avchatkit.video.constant;

public class VideoConstant {
    public static class Resolution {
        /**
         * Each label is written as width*height, so splitting on '*' gives the width first, then
         * the height.
         */
        public static final String RESOLUTION_160X90 = "160*90";
        public static final String RESOLUTION_320X180 = "320*180";
        public static final String RESOLUTION_640X360 = "640*360";
        public static final String RESOLUTION_1280X720 = "1280*720";
        public static final String RESOLUTION_1920X1080 = "1920*1080";
    }

    public static class FPS {
        /**
         * Frame rates are kept as decimal text rather than numbers. Integer.parseInt turns FPS_24
         * into 24.
         */
        public static final String FPS_7 = "7";
        public static final String FPS_10 = "10";
        public static final String FPS_15 = "15";
        public static final String FPS_24 = "24";
        public static final String FPS_30 = "30";
    }
}
