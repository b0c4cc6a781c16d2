/*
 * Describes one video track as a height, a width and a FrameRate pair of ideal and maximum rates,
 * exposed through getters.
 */
package com.aldelin.rtc.sdk.media.stream;

public class MediaTrackConstraints {

    public static class FrameRate {

        /**
         * Shared presets: LOW is ideal 20 and max 30, HIGH is ideal 30 and max 60.
         */
        public static FrameRate LOW = new FrameRate(20, 30);

        public static FrameRate HIGH = new FrameRate(30, 60);

        final int ideal;
        final int max;

        public FrameRate(int ideal, int max) {
            this.ideal = ideal;
            this.max = max;
        }

        public int getIdeal() {
            return ideal;
        }

        public int getMax() {
            return max;
        }

    }

    final FrameRate frameRate;
    final int height;
    final int width;

    /**
     * Takes height before width.
     */
    public MediaTrackConstraints(int height, int width, FrameRate frameRate) {
        this.frameRate = frameRate;
        this.height = height;
        this.width = width;
    }

    public FrameRate getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns only the ideal rate, so HIGH gives 30, never the max of 60.
     */
    public int getFPS() {
        return frameRate.ideal;
    }
}
