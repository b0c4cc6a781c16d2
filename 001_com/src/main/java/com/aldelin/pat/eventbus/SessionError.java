/*
 * Pairs a flag for whether to show a toast with the tip text. Both are set in the constructor and
 * can be changed later through their setters.
 */
package com.aldelin.pat.eventbus;

/**
 * 登录过期
 */

public class SessionError {

    private boolean showToast;

    private String tip;

    public SessionError(boolean showToast, String tip) {
        this.showToast = showToast;
        this.tip = tip;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
