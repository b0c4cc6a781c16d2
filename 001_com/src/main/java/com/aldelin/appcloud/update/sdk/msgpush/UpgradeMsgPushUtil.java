package com.aldelin.appcloud.update.sdk.msgpush;

import java.util.Random;

/**
 * Spreads the checks that a push starts: a random delay between min and max seconds.
 */
public class UpgradeMsgPushUtil {
    private static final Random RANDOM = new Random();

    /** A random whole number of seconds in [min, max], given in milliseconds for Handler.postDelayed. */
    public static long getRandomSecond(int min, int max) {
        return (min + RANDOM.nextInt(max - min + 1)) * 1000L;
    }
}
