/*
 * Builds the JSON upload body for fence alarms. Each method reads appKey from the TraceConfig held
 * by TraceManagerImpl and serializes the AlarmEntity data with Gson. It re-parses that text into
 * org.json objects and nests it as the fenceWarns array next to appKey and userName. Both return
 * null when the input is missing, the config is not set, or any step throws.
 */
package com.aldelin.appcloud.track.fence;

import com.google.gson.Gson;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传或者获取到的告警的 json 工具类
 */
public class AlarmJsonUtil {

    /**
     * Wraps one alarm in a one-element array and takes userName from the config, giving
     * {"appKey":..,"userName":..,"fenceWarns":[{..}]}.
     */
    public static String getUploadAlarmJson(AlarmEntity addEntity) {
        String uploadTraceJson = null;
        TraceConfig traceConfig = TraceManagerImpl.getInstance().getTraceConfig();
        if (addEntity == null || traceConfig == null) {
            return uploadTraceJson;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appKey", traceConfig.getAppKey());
            jsonObject.put("userName", traceConfig.getUserName());
            Gson gson = new Gson();
            String fenceWarns = gson.toJson(addEntity);
            // Re-parsing the Gson text into a JSONObject nests the alarm as an object rather than
            // as an escaped string.
            JSONObject entityJsonObject = new JSONObject(fenceWarns);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(entityJsonObject);
            jsonObject.put("fenceWarns", jsonArray);
            uploadTraceJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadTraceJson;
    }

    public static String getUploadAlarmJson(List<AlarmEntity> alarmEntities) {
        String uploadTraceJson = null;
        TraceConfig traceConfig = TraceManagerImpl.getInstance().getTraceConfig();
        try {
            if (Check.isEmpty(alarmEntities) || traceConfig == null) {
                return uploadTraceJson;
            }
            // Here userName comes from the first alarm, not from the config, so every alarm in the
            // list is sent under that one name.
            String userName = alarmEntities.get(0).userName;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appKey", traceConfig.getAppKey());
            jsonObject.put("userName", userName);
            Gson gson = new Gson();
            String fenceWarns = gson.toJson(alarmEntities);
            JSONArray jsonArray = new JSONArray(fenceWarns);
            jsonObject.put("fenceWarns", jsonArray);
            uploadTraceJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadTraceJson;
    }
}
