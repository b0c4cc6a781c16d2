/*
 * Holds the app's changeable status codes and a table from code to message that callers can
 * extend. findErrorMessageByCode returns the message for a response code, or null when the code
 * has no entry.
 */
package com.aldelin.android.lib.kernel.network.protocol;

import android.util.SparseArray;

/**
 * 包装应用后台请求的状态码，可以在应用中在addStatusMessage方法中设置些应用状态码，当请求返回此状态码时返回相应状态描述
 *
 */

public final class ApiCodeSet {

    /**
     * 请求正常
     */
    public static int CODE_OK = 200;
    /**
     * 网络异常,抛出的异常
     */
    public static int CODE_DEFAULT_ERROR = -100;
    public static String MESSAGE_DEFAULT_ERROR = "服务器连接错误，请重试";

    /**
     * Token失效，需要重新登陆
     */
    public static int CODE_TOKEN_EXPRIED = 401;

    /**
     * 服务器返回空
     */
    public static int CODE_NULL_RESPONSE = 402;

    // store code and message into specified container
    private static SparseArray<String> statusMsg = new SparseArray<>();

    static {
        // Registered when the class loads, using the default values, so the -100 entry stays even
        // if the code fields change later.
        statusMsg.put(CODE_DEFAULT_ERROR, MESSAGE_DEFAULT_ERROR);
    }

    public static void addStatusMessage(int code, String message) {
        statusMsg.put(code, message);
    }

    public static String findErrorMessageByCode(int code) {
        return statusMsg.get(code);
    }

    public static void setOkCode(int okCode) {
        CODE_OK = okCode;
    }

    public static void setTokenExpriedCode(int tokenExpriedCode) {
        CODE_TOKEN_EXPRIED = tokenExpriedCode;
    }

    /**
     * Also registers the message under the new code, so findErrorMessageByCode(tokenExpriedCode)
     * returns it.
     */
    public static void setTokenExpriedCode(int tokenExpriedCode, String tokenExpriedMessage) {
        CODE_TOKEN_EXPRIED = tokenExpriedCode;
        addStatusMessage(tokenExpriedCode, tokenExpriedMessage);
    }
}
