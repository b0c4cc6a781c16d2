/*
 * Holds cloud-config switches as a bit mask plus an expiry time, and answers whether a named task
 * is currently switched on.
 */
package com.aldelin.appcloud.razor.sdk.core.cloudconfig.data;

import android.text.TextUtils;

import com.aldelin.appcloud.razor.sdk.core.RazorTask;

public class RazorConfigCore {

    //配置过期时间
    private long exp = Long.MAX_VALUE;
    private int flags = 0;

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public void setEnabled(int flag) {
        flags |= flag;
    }

    /**
     * Clears only the given bits and leaves any other enabled bits untouched.
     */
    public void setDisabled(int flag) {
        flags &= ~flag;
    }

    public boolean isEnabled(String task) {
        if (TextUtils.isEmpty(task)) {
            return false;
        }
        Integer flag = (Integer) RazorTask.getTaskMap().get(task);
        if (null == flag) {
            return false;
        }

        // Every bit of the task's flag must be set: with flags 0b0110, a flag of 0b0010 passes but
        // 0b1010 fails.
        boolean situation = ((flags & flag) == flag);
        long curTime = System.currentTimeMillis();
        boolean result = curTime < exp && situation;
        return result;
    }

}
