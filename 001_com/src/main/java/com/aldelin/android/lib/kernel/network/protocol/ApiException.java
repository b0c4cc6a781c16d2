/*
 * Exception carrying an API status code, a message and, optionally, the raw response text.
 */
package com.aldelin.android.lib.kernel.network.protocol;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;

/**
 * API 异常统一封装
 */
public class ApiException extends RxCompatException {

    private String response;

    public ApiException(String errorMessage) {
        // The code is the value of CODE_OK at the moment of construction.
        super(ApiCodeSet.CODE_OK, errorMessage);
    }

    public ApiException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public ApiException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }

    public ApiException(int errorCode, String errorMessage, String response) {
        super(errorCode, errorMessage);
        this.response = response;
    }

    /**
     * 是否是TOKEN过期
     */
    public boolean isTokenExpried() {
        // Compares against CODE_TOKEN_EXPRIED at call time, so a later setTokenExpriedCode changes
        // the result for exceptions that already exist.
        return getCode() == ApiCodeSet.CODE_TOKEN_EXPRIED;
    }

    public String getResponse() {
        return response;
    }
}
