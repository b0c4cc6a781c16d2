/*
 * Converts between server JSON and trace models. Three parsers read org.json replies whose code is
 * 0 into TraceTaskData, a TraceEntity list or FindTaskData. Each parser creates its empty result
 * first and returns it even when parsing fails, so callers get empty collections rather than null.
 * One builder turns a point batch into a Gson JsonObject string for upload; it returns null for an
 * empty list or on error.
 */
package com.aldelin.appcloud.track.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.aldelin.appcloud.track.util.Check;
import com.aldelin.appcloud.track.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨迹点json 解析
 */
public class TraceJsonUtil {


    /**
     * Parses a task block plus its points. Fields are set in order, so an exception midway returns
     * data holding only what was set before it, with the points parsed so far.
     */
    public static TraceTaskData parseFindTraceJson(String response) {
        String content = response;
        TraceTaskData data = new TraceTaskData();
        List<TraceEntity> list = new ArrayList<TraceEntity>();
        data.setTracePoints(list);
        try {
            if (Check.isEmpty(content))
                return data;
            JSONObject jsonRoot = new JSONObject(content);
            // A missing code or any nonzero code skips all parsing and returns the empty data.
            if (jsonRoot.has("code") && jsonRoot.getInt("code") == 0) {
                JSONObject jTask = jsonRoot.optJSONObject("task");
                if (jTask != null) {
                    //distance
                    data.setDistance(jTask.optDouble("distance"));
                    //stepNum
                    data.setStepNum(jTask.optInt("stepNum", 0));
                    //effectDistance
                    data.setEffectDistance(jTask.optDouble("effectDistance"));
                    //effectStepNum
                    data.setEffectStepNum(jTask.optInt("effectStepNum"));
                    //effectTimelen
                    data.setEffectTimelen(jTask.optLong("effectTimelen"));
                    //startTime
                    String st = jTask.getString("startTime");
                    // Empty text, or the text null in any case, gives 0, as does a value
                    // TimeUtil.parseTime rejects. A missing startTime key makes getString throw,
                    // which ends parsing of the whole reply.
                    if (!Check.isEmpty(st) && !st.equalsIgnoreCase("null")) {
                        try {
                            data.setStartTime(TimeUtil.parseTime(st));
                        } catch (Exception ex) {
                            data.setStartTime(0L);
                        }
                    } else {
                        data.setStartTime(0L);
                    }
                    //endTime
                    String et = jTask.getString("endTime");
                    // endTime follows the same rules as startTime, including the 0 fallback.
                    if (!Check.isEmpty(et) && !et.equalsIgnoreCase("null")) {
                        try {
                            data.setEndTime(TimeUtil.parseTime(et));
                        } catch (Exception ex) {
                            data.setEndTime(0L);
                        }
                    } else {
                        data.setEndTime(0L);
                    }
                    //mode
                    data.setMode(jTask.getString("mode"));
                    //taskId
                    data.setTaskId(jTask.getString("taskId"));
                }
                //轨迹点
                JSONArray jsonArray = jsonRoot.getJSONArray("data");
                // Every point field except attachValue is required: a missing key makes getDouble,
                // getLong or getString throw, which ends the loop and keeps only the points
                // already added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TraceEntity traceEntity = new TraceEntity();
                    traceEntity.centerLon = jsonObject.getDouble("centerLon");
                    traceEntity.centerLat = jsonObject.getDouble("centerLat");
                    traceEntity.distance = jsonObject.getDouble("distance");
                    traceEntity.originTime = jsonObject.getLong("originTime");
                    traceEntity.positionType = jsonObject.getString("positionType");
                    traceEntity.taskId = jsonObject.getString("taskId");
                    // When attachValue is absent the entity's field is left as constructed.
                    if (jsonObject.has("attachValue"))
                        traceEntity.attachValue = jsonObject.getString("attachValue");
                    list.add(traceEntity);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; the partly filled data is returned.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses a bare point list with the same per-point rules as parseFindTraceJson but no task
     * block. An empty reply, as judged by Check.isEmpty, or a non-success code gives an empty
     * list.
     */
    public static List<TraceEntity> parseFindPointJson(String response) {
        String content = response;
        List<TraceEntity> list = new ArrayList<TraceEntity>();
        try {
            if (Check.isEmpty(content))
                return list;
            JSONObject jsonRoot = new JSONObject(content);
            if (jsonRoot.has("code") && jsonRoot.getInt("code") == 0) {
                JSONArray jsonArray = jsonRoot.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TraceEntity traceEntity = new TraceEntity();
                    traceEntity.centerLon = jsonObject.getDouble("centerLon");
                    traceEntity.centerLat = jsonObject.getDouble("centerLat");
                    traceEntity.distance = jsonObject.getDouble("distance");
                    traceEntity.originTime = jsonObject.getLong("originTime");
                    traceEntity.positionType = jsonObject.getString("positionType");
                    traceEntity.taskId = jsonObject.getString("taskId");
                    if (jsonObject.has("attachValue"))
                        traceEntity.attachValue = jsonObject.getString("attachValue");
                    list.add(traceEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a paged task list: total comes from data.total, and each entry of data.list becomes a
     * TaskData.
     */
    public static FindTaskData parseFindTaskJson(String response) {
        String content = response;
        FindTaskData data = new FindTaskData();
        List<TaskData> list = new ArrayList<TaskData>();
        data.setTasks(list);
        try {
            if (Check.isEmpty(content))
                return data;
            JSONObject jsonRoot = new JSONObject(content);
            if (jsonRoot.has("code") && jsonRoot.getInt("code") == 0) {
                // If data or total is missing, getJSONObject or getInt throws, leaving the task
                // list empty.
                JSONObject jData = jsonRoot.getJSONObject("data");
                data.setTotal(jData.getInt("total"));
                JSONArray jsonArray = jData.getJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry is parsed in its own try, so a bad entry is dropped silently
                        // and the rest still load.
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TaskData taskData = new TaskData();
                            taskData.appId = jsonObject.optInt("appId", 0);
                            taskData.createDate = jsonObject.optString("createDate");
                            taskData.createUser = jsonObject.optString("createUser");
                            taskData.distance = jsonObject.optDouble("distance", 0);
                            taskData.stepNum = jsonObject.optInt("stepNum", 0);
                            taskData.effectDistance = jsonObject.optDouble("effectDistance", 0);
                            taskData.effectStepNum = jsonObject.optInt("effectStepNum", 0);
                            // effectTimelen is read as text. A missing key gives "", so parseLong
                            // throws and the entry is dropped. The text null gives 0, and a value
                            // such as 3600 parses to 3600.
                            String strTmp = jsonObject.optString("effectTimelen");
                            if (strTmp.equalsIgnoreCase("null")) {
                                taskData.effectTimelen = 0L;
                            } else {
                                taskData.effectTimelen = Long.parseLong(strTmp);
                            }
                            // mode falls back to "1" when absent; the numeric fields fall back to
                            // 0 and the string fields to empty text.
                            taskData.mode = jsonObject.optString("mode", "1");
                            taskData.id = jsonObject.optInt("id", 0);
                            taskData.startTime = jsonObject.optString("startTime");
                            taskData.endTime = jsonObject.optString("endTime");
                            taskData.taskId = jsonObject.optString("taskId");
                            taskData.updateUser = jsonObject.optString("updateUser");
                            taskData.updateDate = jsonObject.optString("updateDate");
                            taskData.userId = jsonObject.optString("userId");
                            list.add(taskData);
                        } catch (Exception ex) {

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //获取上报行存放json
    public static String getUploadTraceGatherJson(List<TraceEntity> gatherTraceList) {
        String result = null;
        try {
            if (Check.isEmpty(gatherTraceList))
                return result;
            JsonObject jsRoot = new JsonObject();
            // List order decides which point is sent as the end point and whose user fields are
            // sent.
            TraceEntity endPointEntity = gatherTraceList.get(gatherTraceList.size() - 1);
            //userInfo
            jsRoot.addProperty("appKey", endPointEntity.appKey);
            jsRoot.addProperty("userName", endPointEntity.userName);
            jsRoot.addProperty("userId", endPointEntity.userId);
            jsRoot.addProperty("userLabel", endPointEntity.userLabel);
            jsRoot.addProperty("userPhone", endPointEntity.userPhone);
            jsRoot.addProperty("orgCode", endPointEntity.orgCode);
            jsRoot.addProperty("deviceId", endPointEntity.deviceId);
            //endPoint
            JsonObject jsEnd = new JsonObject();
            jsEnd.addProperty("taskId", endPointEntity.taskId);
            jsEnd.addProperty("distance", endPointEntity.distance);
            jsEnd.addProperty("centerLon", endPointEntity.centerLon);
            jsEnd.addProperty("centerLat", endPointEntity.centerLat);
            jsEnd.addProperty("positionType", endPointEntity.positionType);
            jsEnd.addProperty("originTime", endPointEntity.originTime);
            // Gson's addProperty writes a null string value as JSON null, so absent attachValue or
            // address fields still appear as keys.
            jsEnd.addProperty("isEffective", endPointEntity.isEffective);
            jsEnd.addProperty("attachValue", endPointEntity.attachValue);
            // Only endPoint carries address; the per-point objects do not.
            jsEnd.addProperty("address", endPointEntity.address);
            jsRoot.add("endPoint", jsEnd);

            //points
            JsonArray jsonArray = new JsonArray();
            for (TraceEntity traceEntity : gatherTraceList) {
                JsonObject jsPoint = new JsonObject();
                jsPoint.addProperty("taskId", traceEntity.taskId);
                jsPoint.addProperty("distance", traceEntity.distance);
                jsPoint.addProperty("centerLon", traceEntity.centerLon);
                jsPoint.addProperty("centerLat", traceEntity.centerLat);
                jsPoint.addProperty("positionType", traceEntity.positionType);
                jsPoint.addProperty("originTime", traceEntity.originTime);
                jsPoint.addProperty("isEffective", traceEntity.isEffective);
                jsPoint.addProperty("attachValue", traceEntity.attachValue);
                jsonArray.add(jsPoint);
            }
            jsRoot.add("points", jsonArray);

            result = jsRoot.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
