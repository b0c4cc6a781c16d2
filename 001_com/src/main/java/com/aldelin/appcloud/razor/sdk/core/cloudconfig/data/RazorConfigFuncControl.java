/*
 * Decides whether custom logs may be uploaded by checking the stored user name against a
 * comma-separated list of allowed users.
 */
package com.aldelin.appcloud.razor.sdk.core.cloudconfig.data;

import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.util.SharePreferenceUtils;
import com.aldelin.messagecenter.api.util.StringUtil;

public class RazorConfigFuncControl {
    /**
     * Read by CustomLogStorage.getLimit; 50 applies until the config sets another value.
     */
    public int customLogLimit = 50;
    public String customLogUploadUsers = "";
    public boolean isAllowUploadCustomLog() {
        if(StringUtil.isEmpty(this.customLogUploadUsers)) {
            return false;
        }
        // Defaults to an empty name, so a device with no stored user is refused below.
        String name = SharePreferenceUtils.getInstance(RazorManager.getContext()).getUserName("");
        if(StringUtil.isEmpty(name)) {
            return false;
        }else {
            // Each entry is trimmed before comparing, so "u1, u2" matches "u2". The stored name is
            // not trimmed, and the match is case-sensitive.
            String users = this.customLogUploadUsers + ",";
            for (String user : users.split(",")) {
                if (user.trim().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }
}
