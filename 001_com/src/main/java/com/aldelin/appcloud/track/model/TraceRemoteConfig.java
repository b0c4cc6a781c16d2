/*
 * Holds tracking settings fetched from the server. Each field is a nullable wrapper, so a setting
 * the reply never mentions stays null. toObject reads a reply whose data is an array of key/value
 * items. It copies the values of recognised keys into a new instance and ignores unknown keys.
 */
package com.aldelin.appcloud.track.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程获取的轨迹服务配置
 */
public class TraceRemoteConfig implements Serializable {

    //轨迹点收集间隔
    private Integer gatherInterval;

    //轨迹打包时间间隔
    private Integer updateTrackerInterval;
    //点数据的更新时间间隔
    private Integer updatePointInterval;

    //围栏服务开关
    private Boolean fenceSwitch;

    //计步服务开关
    private Boolean stepSwitch;

    //禁止息屏保活的机型白名单 华为机、oppo
    private String forbidOffScreenWhitelist;


    //通知开关
    private Boolean notificationSwitch;

    //通知类型
    private String notificationType;

    /**
     * Returns null when the reply had no gatherInterval item; otherwise it holds the item's int
     * value or 2000.
     */
    public Integer getGatherInterval() {
        return gatherInterval;
    }

    public void setGatherInterval(Integer gatherInterval) {
        this.gatherInterval = gatherInterval;
    }

    public Integer getUpdateTrackerInterval() {
        return updateTrackerInterval;
    }

    public void setUpdateTrackerInterval(Integer updateTrackerInterval) {
        this.updateTrackerInterval = updateTrackerInterval;
    }

    /**
     * Null unless an updatePointInterval item was present; a present item without a usable value
     * gives 120000.
     */
    public Integer getUpdatePointInterval() {
        return updatePointInterval;
    }

    public void setUpdatePointInterval(Integer updatePointInterval) {
        this.updatePointInterval = updatePointInterval;
    }

    public Boolean getFenceSwitch() {
        return fenceSwitch;
    }

    public void setFenceSwitch(Boolean fenceSwitch) {
        this.fenceSwitch = fenceSwitch;
    }

    public Boolean getStepSwitch() {
        return stepSwitch;
    }

    public void setStepSwitch(Boolean stepSwitch) {
        this.stepSwitch = stepSwitch;
    }

    public String getForbidOffScreenWhitelist() {
        return forbidOffScreenWhitelist;
    }

    public void setForbidOffScreenWhitelist(String forbidOffScreenWhitelist) {
        this.forbidOffScreenWhitelist = forbidOffScreenWhitelist;
    }

    public Boolean getNotificationSwitch() {
        return notificationSwitch;
    }

    public void setNotificationSwitch(Boolean notificationSwitch) {
        this.notificationSwitch = notificationSwitch;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Returns null for null or empty input and whenever a JSONException occurs. A reply with a
     * missing or nonzero code instead returns an instance whose fields are all null.
     */
    public static TraceRemoteConfig toObject(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        TraceRemoteConfig result = null;
        try {
            TraceRemoteConfig mTraceRemoteConfig = new TraceRemoteConfig();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                // data is taken as text and parsed again into a JSONArray. A missing data key, or
                // text that is not an array, throws JSONException and the method returns null.
                String traceRemote = jsonObject.getString("data");
                JSONArray traceRemoteArray = new JSONArray(traceRemote);
                if (traceRemoteArray.length() > 0) {
                    for (int i = 0; i < traceRemoteArray.length(); i++) {
                        JSONObject configItem = traceRemoteArray.getJSONObject(i);
                        // Every item needs a key, or getString throws and the whole config is
                        // discarded. The key checks are independent ifs, so a repeated key
                        // overwrites the earlier value and the last one wins.
                        String key = configItem.getString("key");
                        if ("gatherInterval".equals(key)) {
                            // optInt falls back to 2000 when value is missing or not numeric, and
                            // it accepts numeric strings. For example,
                            // {"key":"gatherInterval","value":"5000"} gives 5000, while
                            // {"key":"gatherInterval"} gives 2000.
                            mTraceRemoteConfig.setGatherInterval(configItem.optInt("value", 2000));
                        }
                        if ("updateTrackerInterval".equals(key)) {
                            mTraceRemoteConfig.setUpdateTrackerInterval(configItem.optInt("value", 120000));
                        }
                        if ("updatePointInterval".equals(key)) {
                            mTraceRemoteConfig.setUpdatePointInterval(configItem.optInt("value", 120000));
                        }
                        if ("fenceSwitch".equals(key)) {
                            // optBoolean accepts true or false, or those words as strings in any
                            // case; anything else, or no value, gives true.
                            mTraceRemoteConfig.setFenceSwitch(configItem.optBoolean("value", true));
                        }
                        if ("stepSwitch".equals(key)) {
                            mTraceRemoteConfig.setStepSwitch(configItem.optBoolean("value", true));
                        }
                        if ("forbidOffScreenWhitelist".equals(key)) {
                            // The default model list is used only when the item exists without a
                            // usable value; with no item at all the field stays null.
                            mTraceRemoteConfig.setForbidOffScreenWhitelist(configItem.optString("value", "HUAWEI FIG-AL00,OPPO PBAM00,"));
                        }
                        if ("notificationSwitch".equals(key)) {
                            mTraceRemoteConfig.setNotificationSwitch(configItem.optBoolean("value", true));
                        }
                        if ("notificationType".equals(key)) {
                            mTraceRemoteConfig.setNotificationType(configItem.optString("value", "ring"));
                        }
                    }
                }
            }
            // Also reached when code is not 0, returning the empty instance.
            result = mTraceRemoteConfig;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
