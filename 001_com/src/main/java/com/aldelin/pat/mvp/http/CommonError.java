package com.aldelin.pat.mvp.http;

import com.aldelin.android.lib.kernel.network.protocol.ApiCodeSet;

/**
 * The error codes the app tells apart, with the tip shown for each. The session codes come from
 * the gateway; the others are the app's own for failures that carry no server code.
 */
public enum CommonError {
    LOGIN_SESSION_ERROR(ApiCodeSet.CODE_TOKEN_EXPRIED, "登录已失效，请重新登录"),
    USER_NOT_EXIST_ERROR(40401, "用户不存在，请重新登录"),
    NETWORK_ERROR(-101, "网络连接失败，请检查网络"),
    TIMEOUT_ERROR(-102, "网络请求超时，请重试"),
    SERVICE_TIMEOUT_ERROR(504, "服务器响应超时，请稍后重试"),
    UNKNOWN_ERROR(-100, ApiCodeSet.MESSAGE_DEFAULT_ERROR);

    private final int code;
    private final String errorTips;

    CommonError(int code, String errorTips) {
        this.code = code;
        this.errorTips = errorTips;
    }

    public int getCode() {
        return code;
    }

    public String getErrorTips() {
        return errorTips;
    }
}
