/*
 * Result codes passed to ApiListener: 0 for success, -1 for failure; the class cannot be
 * instantiated.
 */
package com.aldelin.pat.publicapi;

public class ResponseCode {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    private ResponseCode() {
        throw new IllegalStateException("ResponseCode class");
    }
}
