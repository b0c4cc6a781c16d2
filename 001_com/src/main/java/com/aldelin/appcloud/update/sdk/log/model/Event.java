package com.aldelin.appcloud.update.sdk.log.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One upgrade event (type 1 download, 3 install, 5 error), one JSON line in the event log.
 */
public class Event {
    private String type;
    private String packageName;
    private int versionCode;
    private int patchVersionCode;
    private String time;
    private String errmsg;

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPatchVersionCode(int patchVersionCode) {
        this.patchVersionCode = patchVersionCode;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("type", type).put("packageName", packageName).put("versionCode", versionCode)
                    .put("patchVersionCode", patchVersionCode).put("time", time).putOpt("errmsg", errmsg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Event fromJSON(JSONObject o) {
        Event event = new Event();
        event.type = o.optString("type");
        event.packageName = o.optString("packageName");
        event.versionCode = o.optInt("versionCode");
        event.patchVersionCode = o.optInt("patchVersionCode");
        event.time = o.optString("time");
        event.errmsg = o.optString("errmsg", null);
        return event;
    }
}
