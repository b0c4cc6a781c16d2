/*
 * Named video size presets, each wrapping one MediaTrackConstraints with a fixed pair of numbers
 * and a frame-rate preset; callers pick a preset field or wrap their own constraints.
 */
package com.aldelin.rtc.sdk.media.stream;

public class VideoConstraints {

    /**
     * Only this preset uses FrameRate.LOW (ideal 20, max 30); every other preset below uses HIGH
     * (ideal 30, max 60). The numbers go straight into the MediaTrackConstraints constructor,
     * whose first parameter is height.
     */
    public static final VideoConstraints qvga = new VideoConstraints(new MediaTrackConstraints(320, 180, MediaTrackConstraints.FrameRate.LOW));
    public static final VideoConstraints vga = new VideoConstraints(new MediaTrackConstraints(800, 480, MediaTrackConstraints.FrameRate.HIGH));
    public static final VideoConstraints shd = new VideoConstraints(new MediaTrackConstraints(960, 540, MediaTrackConstraints.FrameRate.HIGH));
    public static final VideoConstraints hd = new VideoConstraints(new MediaTrackConstraints(1280, 720, MediaTrackConstraints.FrameRate.HIGH));
    public static final VideoConstraints fhd = new VideoConstraints(new MediaTrackConstraints(1920, 1080, MediaTrackConstraints.FrameRate.HIGH));
    public static final VideoConstraints qhd = new VideoConstraints(new MediaTrackConstraints(2560, 1440, MediaTrackConstraints.FrameRate.HIGH));

    final MediaTrackConstraints constraints;

    public VideoConstraints(MediaTrackConstraints constraints) {
        this.constraints = constraints;
    }

    public MediaTrackConstraints getConstraints() {
        return constraints;
    }

}
