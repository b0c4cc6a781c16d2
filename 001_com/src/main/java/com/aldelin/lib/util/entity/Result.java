package com.aldelin.lib.util.entity;

/**
 * 校验结果：没有设置错误即为通过
 */
public class Result {
    private boolean valid = true;
    private int errorResId;
    private String errorMsg;

    public void setError(int errorResId) {
        valid = false;
        this.errorResId = errorResId;
    }

    public void setError(String errorMsg) {
        valid = false;
        this.errorMsg = errorMsg;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The string resource of the error, or 0 when the error is given as text.
     */
    public int getErrorResId() {
        return errorResId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
