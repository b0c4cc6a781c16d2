/*
 * Parses the server's fence response, which carries an integer code and a data array, into
 * FenceEntity objects with Gson; only code 0 counts as success. One overload reports through
 * IFenceUpdateCallback, the other returns the list and is the one FenceHandler uses. Transient
 * fields such as gisPoints, radius and _id are not filled from the JSON.
 */
package com.aldelin.appcloud.track.fence;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.appcloud.track.util.Check;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子围栏相关的 json 工具类
 */
public class FenceJsonUtil {

    /**
     * 围栏轨迹json解析,并且返回服务端的电子围栏给 SDK 使用方
     */
    public static void parseFenceJson(final String body, IFenceUpdateCallback callback) {
        // An empty body reports onFailed; a null callback makes the call do nothing.
        if (Check.isEmpty(body) || callback == null) {
            if (callback != null) {
                callback.onFailed(new Throwable("content can't be null"));
            }
            return;
        }
        List<FenceEntity> allFenceEntity = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing or non-zero code ends the call without invoking either callback.
            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                JSONArray fencesArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();

                allFenceEntity = gson.fromJson(fencesArray.toString(), new TypeToken<List<FenceEntity>>() {
                }.getType());

                callback.onSucceed(allFenceEntity);

            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(e);
        }
    }

    /**
     * 围栏轨迹json解析,返回解析出的电子围栏
     */
    public static List<FenceEntity> parseFenceJson(final String body) {
        // Returns null for an empty body, but an empty list when code is missing or non-zero or
        // parsing throws, so {"code":1} gives [].
        if (Check.isEmpty(body)) {
            return null;
        }
        List<FenceEntity> allFenceEntity = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                JSONArray fencesArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();

                allFenceEntity = gson.fromJson(fencesArray.toString(), new TypeToken<List<FenceEntity>>() {
                }.getType());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allFenceEntity;
    }

}
