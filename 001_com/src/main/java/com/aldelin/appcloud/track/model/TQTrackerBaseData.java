/*
 * Models the code/msg envelope of a tracker server reply. isSucc makes a quick text check for
 * success, while toObject parses the envelope into fields with Gson.
 */
package com.aldelin.appcloud.track.model;

import com.google.gson.Gson;

public class TQTrackerBaseData {

    private int code;
    private String msg;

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

    /**
     * A plain substring test for "code":0 with no space after the colon: "code": 0 reads as
     * failure, and a nested object's "code":0 also counts as success.
     */
    public static boolean isSucc(String json) {
        if (json == null || json.length() == 0) {
            return false;
        }
        if (json.contains("\"code\":0")) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null or empty input, and also when Gson throws, because the exception is
     * swallowed.
     */
    public static TQTrackerBaseData toObject(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        TQTrackerBaseData result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, TQTrackerBaseData.class);
        } catch (Exception e) {
        }
        return result;
    }
}
