/*
 * Immutable-style holder for a stream's resolution name, codec name, simulcast flag, audio and
 * video flags and an optional device ID; Defaults is built with the five-argument constructor.
 */
package com.aldelin.rtc.sdk.media.stream;

public class Constraints {
    String resolution;
    String codec;
    boolean simulcast;
    boolean audio;
    boolean video;
    String deviceId;

    /**
     * Built as resolution "hd", codec "vp8", simulcast on, audio on, video off; the five-argument
     * constructor leaves deviceId null.
     */
    public static final Constraints Defaults = new Constraints("hd","vp8",true,true,false);

    public Constraints(String resolution, String codec, boolean simulcast, boolean audio, boolean video, String deviceId) {
        this.resolution = resolution;
        this.codec = codec;
        this.simulcast = simulcast;
        this.audio = audio;
        this.video = video;
        this.deviceId = deviceId;
    }

    /**
     * Leaves deviceId at its Java default of null, so callers cannot tell this instance from one
     * given an explicit null device.
     */
    public Constraints(String resolution, String codec, boolean simulcast, boolean audio, boolean video) {
        this.resolution = resolution;
        this.codec = codec;
        this.simulcast = simulcast;
        this.audio = audio;
        this.video = video;
    }
}
