/*
 * Describes one rule for a raw HTTP response string: a target body to match and, chosen through
 * the chained throwException or replaceResponse, either an ApiException with a code and message or
 * a replacement body. Subclasses implement commit, and the response converter reads the getters
 * whenever a body equals the target.
 */
package com.aldelin.android.lib.kernel.network.retrofit.interceptor;

/**
 * 用来捕获并修改http返回的原始字符串
 */
public abstract class ApiStringResponseHook {

    /**
     * 0: 不处理, 1: 直接抛出异常, 2: 替换response
     */
    int flag = 0;
    /**
     * Compared with equals against the entire response string, so partial matches never apply.
     */
    String target;
    String response;
    int code;
    String message;

    public ApiStringResponseHook() {

    }

    public ApiStringResponseHook(String target) {
        this.target = target;
    }

    /**
     * 抛异常<br>
     * 抛异常{@link Throwable}当前请求将中断，并且在{@link Subscriber#onError}中回调
     */
    public ApiStringResponseHook throwException(int code, String message) {
        flag = 1;
        this.code = code;
        this.message = message;
        return this;
    }

    /**
     * Whichever of throwException or replaceResponse is called last sets the flag and so decides
     * the action; values from the earlier call stay stored but are not used.
     */
    public ApiStringResponseHook replaceResponse(String response) {
        flag = 2;
        this.response = response;
        return this;
    }

    /**
     * 提交
     */
    public abstract void commit();

    public int getFlag() {
        return flag;
    }

    public String getTarget() {
        return target;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }
}
