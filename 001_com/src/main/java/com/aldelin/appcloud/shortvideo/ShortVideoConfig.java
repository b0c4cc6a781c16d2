/* Part of the plain stand-in for a module this build switches off (see README). */
package com.aldelin.appcloud.shortvideo;

/**
 * Settings of the next recording: durations in seconds, the thumbnail's time, compression.
 */
public class ShortVideoConfig {
    public static int maxDuration = 10;
    public static int minDuration = 2;
    public static long thumbnailTime = 1;
    public static boolean needCompression = false;
}
