package com.aldelin.android.lib.kernel.network.protocol;

/**
 * 统一的接口响应：data 为业务数据的JSON文本
 */
public class ApiResponse {
    private String data;
    private int code;
    private String msg;
    private boolean isJson;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isJson() {
        return isJson;
    }

    public void setIsJson(boolean isJson) {
        this.isJson = isJson;
    }

    /**
     * Any code other than the current ApiCodeSet.CODE_OK is an error.
     */
    public boolean isCodeInvalid() {
        return code != ApiCodeSet.CODE_OK;
    }
}
