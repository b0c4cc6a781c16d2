/*
 * Serializable bean with two strings: a message meant for display and a separate internal error
 * detail. The no-argument constructor and the setters let it be filled field by field, for example
 * by a JSON mapper.
 */
package com.aldelin.pat.mvp.http;

import java.io.Serializable;

//返回的错误信息实体
public class ErrorInfo implements Serializable {
    private String displayMsg;//前端展示信息
    private String innerError;//内部错误信息

    public ErrorInfo() {
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public String getInnerError() {
        return innerError;
    }

    public void setInnerError(String innerError) {
        this.innerError = innerError;
    }
}
