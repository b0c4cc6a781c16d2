/*
 * Callback for reporting an error's code, message and accompanying data.
 */
package com.netease.nim.avchatkit.network.base;

public interface ErrorHandler {
    void onHandleError(int code, String message, Object data);
}
