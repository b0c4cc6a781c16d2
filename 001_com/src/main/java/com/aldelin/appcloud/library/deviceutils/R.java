package com.aldelin.appcloud.library.deviceutils;

/**
 * <p>Description: R </p>
 */

public final class R {
    private R() {
    }
}
