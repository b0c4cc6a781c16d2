/*
 * Detects geofence entry and exit alarms for each tracker location. initData parses each fence's
 * JSON geometry into points, then splits the enabled fences into tracker-rule and normal lists and
 * takes the shortest leave delay. detect redoes that split on every location and matches the point
 * against tracker fences first, then normal fences. It uses the shared AlarmState flag plus
 * leaveTime to raise one in or out alarm per crossing. saveAlarm stores the alarm through
 * AlarmDao, notifies TraceManagerImpl, writes a summary onto the location and asks AlarmHandler to
 * upload; detect returns early until initData has loaded fences.
 */
package com.aldelin.appcloud.track.fence;

import com.aldelin.appcloud.track.db.AlarmDao;
import com.aldelin.appcloud.track.model.MyPoint;
import com.aldelin.appcloud.track.model.TQTrackerLocation;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.GisUtil;
import com.aldelin.appcloud.track.util.TimeUtil;
import com.aldelin.appcloud.track.util.TraceLog;
import com.aldelin.appcloud.track.webview.GisPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetect {
    /**
     * Wall-clock millis of the first outside point seen while a delay applies; 0 means no leave is
     * being timed, and it is reset to 0 whenever a point falls inside a fence.
     */
    private long leaveTime = 0;     //离开时间

    /**
     * Written by detect after every location that gets as far as matching: true when that point
     * matched a fence.
     */
    private boolean innerInCurrTime = true; //当前时间是否在围栏里

    /**
     * Every fence passed to initData, including disabled ones and ones whose geometry failed to
     * parse; the other two lists are rebuilt from it.
     */
    private List<FenceEntity> fenceEntities;
    /**
     * Enabled fences whose ruleType is exactly "tracker"; these are matched before normalEntities.
     */
    private List<FenceEntity> trackerEntities;
    /**
     * Enabled fences of any other ruleType, including a null one.
     */
    private List<FenceEntity> normalEntities;

    /**
     * Milliseconds a point must stay outside before an out alarm; 0 means the first outside point
     * raises it.
     */
    private long timeThreshold = 0;         //离开时长阈值

    /**
     * True when there are enabled fences and all of them are tracker fences; detect then only
     * works while tracing is started.
     */
    private boolean isAllTracker = false;   //是否全部为跟踪围栏

    {
        fenceEntities = new ArrayList<FenceEntity>();
        trackerEntities = new ArrayList<FenceEntity>();
        normalEntities = new ArrayList<FenceEntity>();
    }

    public static void main(String[] args) {
    }


    /**
     * clear runs before expandFenceData because that method appends, so calling initData again
     * replaces the fences instead of duplicating them. A null or empty list leaves no fences, and
     * detect then returns at once.
     */
    public void initData(List<FenceEntity> fenceList) {
        timeThreshold = 0;
        clear();
        expandFenceData(fenceList);
        extractTrackerFence(true);
    }


    public boolean isInnerInCurrTime() {
        return innerInCurrTime;
    }


    public void setInnerInCurrTime(boolean innerInCurrTime) {
        this.innerInCurrTime = innerInCurrTime;
    }

    public boolean isHasTrackerFence() {
        return trackerEntities != null && trackerEntities.size() > 0;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    /**
     * Example with a 5-minute fence delay (timeThreshold 300000): the first outside point only
     * records leaveTime, a point 200 s later does nothing, and one 301 s later with state 0 raises
     * the out alarm and sets state 1. The next inside point clears leaveTime and, because state is
     * 1, raises the in alarm and sets state 0.
     */
    public void detect(TQTrackerLocation tqTrackerLocation) {
        if (null == tqTrackerLocation)
            return;
        if (fenceEntities == null || fenceEntities.size() == 0) {
            return;
        }
        MyPoint mMyPoint = tqTrackerLocation.get84Point();
        if (null == mMyPoint) {
            return;
        }
        String address = tqTrackerLocation.getLocation().getAddress();
        // Reclassifying on each location picks up fences whose isEnable(true) result changed since
        // initData, and keeps timeThreshold in line with the currently enabled fences.
        extractTrackerFence(true);
        //以下情况不触发围栏告警检测
        //1. 无可用围栏
        //2. 全部为跟踪围栏且不在跟踪状态
        if (trackerEntities.size() == 0 && normalEntities.size() == 0) {
            return;
        }
        if (isAllTracker && !TraceManagerImpl.getInstance().isStartTrace())
            return;
        double longitude = mMyPoint.getLon();
        double latitude = mMyPoint.getLat();
        FenceEntity matchFence = matchFences(tqTrackerLocation);
        boolean isIn = (matchFence != null);
        // This state lives in the AlarmState singleton: this class sets 1 after an out alarm and 0
        // after an in alarm, so repeated points on the same side raise no repeated alarms.
        int state = AlarmState.getInstance().getState();
        TraceLog.d("sunfb", "state =" + state + " isInner = " + isIn);
        TraceLog.d("sunfb", "timeThreshold =" + timeThreshold + " leaveTime = " + getLeaveTime());
        boolean currInFence = true;
        if (isIn) {  //目标在围栏范围内

            setLeaveTime(0);
            // An in alarm is raised only after a prior out alarm; an inside point with state 0
            // just clears the leave timer.
            if (state == 1) {
                AlarmState.getInstance().setState(0);
                TraceLog.d("sunfb", "in 符合报警");
                saveAlarm(longitude, latitude, address, matchFence, "in", "符合规则", tqTrackerLocation);
            }
        } else {  //目标再围栏外
            currInFence = false;
            // With a delay configured, the first outside point only starts the timer and raises
            // nothing.
            if (timeThreshold > 0 && getLeaveTime() == 0) {
                setLeaveTime(System.currentTimeMillis());
            } else {
                if (state == 0) {
                    // leaveTime is not reset after the out alarm; state 1 is what blocks further
                    // out alarms until the point re-enters.
                    if (timeThreshold == 0 || (System.currentTimeMillis() - getLeaveTime()) > timeThreshold) {
                        AlarmState.getInstance().setState(1);
                        TraceLog.d("sunfb", "out 违规报警");
                        // matchFence is always null on this branch, so saveAlarm lists every fence
                        // in the memo and posts an out-fence event.
                        saveAlarm(longitude, latitude, address, matchFence, "out", "违规规则：", tqTrackerLocation);
                    }
                }
            }
        }
        setInnerInCurrTime(currInFence);
        TraceLog.d("sunfb", "timeThreshold =" + timeThreshold + " leaveTime = " + getLeaveTime());
    }

    /**
     * Writes a JSON note with keys tqtracker_attachType and tqtracker_attachContent onto the
     * location. The content joins, with HTML line breaks, the enter or leave label, the time from
     * TimeUtil.parseDuration and the address. On any exception the trace is printed and
     * setAttachValue is never reached.
     */
    private void alarmAttachValue(TQTrackerLocation tqTrackerLocation, String type, long originTime, String address) {
        try {
            JSONObject mobj = new JSONObject();
            mobj.put("tqtracker_attachType", "Warn");
            StringBuffer mContentSbf = new StringBuffer();
            if ("in".equalsIgnoreCase(type)) {
                mContentSbf.append("类型：进入<br/>");
            } else {
                mContentSbf.append("类型：离开<br/>");
            }
            mContentSbf.append("时间：" + TimeUtil.parseDuration(originTime) + "<br/>");
            mContentSbf.append("描述:发生地点：" + address);
            mobj.put("tqtracker_attachContent", mContentSbf.toString());
            tqTrackerLocation.setAttachValue(mobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断点位否在围栏中
     *
     * @return 在围栏返回围栏实体(poi或跟踪实体)，不在返回null
     */
    private FenceEntity matchFences(TQTrackerLocation mTqTrackerLocation) {
        // Returns the first matching fence, in list order; null input or a missing WGS84 point
        // gives null, which detect treats as outside.
        if (null == mTqTrackerLocation)
            return null;

        MyPoint myPoint = mTqTrackerLocation.get84Point();
        if (null == myPoint)
            return null;

        FenceEntity matchFence = null;
        // Stays true unless a tracker fence matches; it is used below to flag the location.
        boolean isTrackPointNoEffect = true;//偏移过大

        // 跟踪围栏检测
        for (FenceEntity fence : trackerEntities) {

            if ("Circle".equalsIgnoreCase(fence.type)) {
                MyPoint circlePoint =
                        new MyPoint(
                                Double.valueOf(fence.gisPoints.get(0).longitude),
                                Double.valueOf(fence.gisPoints.get(0).latitude));
                // The stored radius is multiplied by 100000 before the check, the same scaling
                // used in getBindingFencesMinimalDistance, and denoise is cut to an int.
                boolean isInCircle = isInCircle(circlePoint, fence.radius * 100000,
                        myPoint, fence.denoise.intValue());
                if (isInCircle) {
                    matchFence = fence;
                    isTrackPointNoEffect = false;
                    break;
                }
            } else if ("Polygon".equalsIgnoreCase(fence.type)
                    || "Square".equalsIgnoreCase(fence.type)) {
                // Square fences are treated as polygons built from their stored vertices; fences
                // of any other type are skipped.
                List<GisPoint> mList = fence.gisPoints;
                int length = mList.size();
                MyPoint[] polygon = new MyPoint[length];
                for (int i = 0; i < length; i++) {
                    MyPoint p =
                            new MyPoint(
                                    Double.valueOf(mList.get(i).longitude),
                                    Double.valueOf(mList.get(i).latitude));
                    polygon[i] = p;
                }

                boolean isInPolygon = isInPolygon(myPoint, polygon, fence.denoise.intValue());
                if (isInPolygon) {
                    matchFence = fence;
                    isTrackPointNoEffect = false;
                    break;
                }
            }
        }

        // 设置跟踪数据可用属性
        if (isTrackPointNoEffect && trackerEntities.size() > 0) {
            // When tracker fences exist but none matched, a location that belongs to a task
            // (non-null taskId) is marked not effective, even if a normal fence matches below.
            if (null != mTqTrackerLocation.getTaskId()) {
                mTqTrackerLocation.setEffective(false);
            }
        }

        // A tracker match wins, so normal fences are only checked when no tracker fence matched.
        if (matchFence != null) {
            return matchFence;
        }

        // 兴趣点围栏检测
        for (FenceEntity poi : normalEntities) {
            if ("Circle".equalsIgnoreCase(poi.type)) {
                MyPoint circlePoint =
                        new MyPoint(
                                Double.valueOf(poi.gisPoints.get(0).longitude),
                                Double.valueOf(poi.gisPoints.get(0).latitude));
                boolean isInCircle = isInCircle(circlePoint, poi.radius * 100000,
                        myPoint, poi.denoise.intValue());
                if (isInCircle) {
                    matchFence = poi;
                    break;
                }
            } else if ("Polygon".equalsIgnoreCase(poi.type)
                    || "Square".equalsIgnoreCase(poi.type)) {
                List<GisPoint> mList = poi.gisPoints;
                int length = mList.size();
                MyPoint[] polygon = new MyPoint[length];
                for (int i = 0; i < length; i++) {
                    MyPoint p =
                            new MyPoint(
                                    Double.valueOf(mList.get(i).longitude),
                                    Double.valueOf(mList.get(i).latitude));
                    polygon[i] = p;
                }

                boolean isInPolygon = isInPolygon(myPoint, polygon, poi.denoise.intValue());
                if (isInPolygon) {
                    matchFence = poi;
                    break;
                }
            }
        }

        // Null when neither list matched.
        return matchFence;
    }


    /**
     * Builds and stores one alarm record. For an in alarm, the matched fence supplies fenceId,
     * ruleId and a ":name" suffix to the memo. For an out alarm, the first loaded fence supplies
     * the ids and every loaded fence is listed in the memo.
     */
    private void saveAlarm(double longitude, double latitude, String address, FenceEntity matchFenceEntity, String type, String menoStr, TQTrackerLocation mTqTrackerLocation) {
        TraceConfig traceConfig = TraceManagerImpl.getInstance().getTraceConfig();
        AlarmEntity alarmEntity = new AlarmEntity();
        alarmEntity.orgCode = traceConfig.getOrgCode();
        alarmEntity.userName = traceConfig.getUserName();
        alarmEntity.deviceId = traceConfig.getDeviceId();
        alarmEntity.centerLon = String.valueOf(longitude);
        alarmEntity.centerLat = String.valueOf(latitude);
        alarmEntity.originTime = System.currentTimeMillis();
        alarmEntity.type = type;
        if (null != matchFenceEntity) {
            menoStr += ":" + matchFenceEntity.name;
            alarmEntity.fenceId = matchFenceEntity.id;
            alarmEntity.fenceRuleId = matchFenceEntity.ruleId;
        } else {
            // Depends on fenceEntities being non-empty, which detect checks before it reaches
            // matching.
            alarmEntity.fenceId = fenceEntities.get(0).id;
            alarmEntity.fenceRuleId = fenceEntities.get(0).ruleId;
            StringBuffer mBuffer = new StringBuffer();
            for (FenceEntity mPersonFence : fenceEntities) {
                mBuffer.append(mPersonFence.name + ":");
                mBuffer.append("fenceId  = " + mPersonFence.id + ",");
                mBuffer.append("ruleId  = " + mPersonFence.ruleId + ",");
            }
            // Drops the trailing comma, so two fences give a memo tail like "A:fenceId  = 1,ruleId
            // = 2,B:fenceId  = 3,ruleId  = 4".
            mBuffer.deleteCharAt(mBuffer.length() - 1);
            menoStr += mBuffer.toString();
        }
        if (null != address && address.length() > 0) {
            // A non-empty address is put in front of the memo, on its own line.
            menoStr = "发生地点：" + address + "\n" + menoStr;
        }
        alarmEntity.memo = menoStr;
        alarmEntity.saveTime = String.valueOf(System.currentTimeMillis());
        // The record is stored before notifying and uploading, so the upload queued below can find
        // the new row in AlarmDao.
        AlarmDao.getInstance(TraceManagerImpl.getInstance().getContext()).insert(alarmEntity);
        if (null != matchFenceEntity) {
            MyPoint mPoint = new MyPoint(longitude, latitude);
            TraceManagerImpl.getInstance().postInnerFence(mPoint, matchFenceEntity);
        } else {
            TraceManagerImpl.getInstance().postOutFence(alarmEntity);
        }
        alarmAttachValue(mTqTrackerLocation, type, alarmEntity.originTime, address);
        // Queues an upload pass on AlarmHandler's single worker thread and does not wait for it.
        AlarmHandler.getInstance().uploadData();
    }

    /**
     * Fills type and gisPoints from each fence's JSON text in its fences field. For a Circle, the
     * center array gives one point and radius is read; for a Polygon or Square, each pair in the
     * first ring of coordinates gives one point. Type names must match in exact case here,
     * although matching elsewhere ignores case.
     */
    private void expandFenceData(List<FenceEntity> fenceList) {
        if (fenceList == null || fenceList.size() == 0) {
            return;
        }

        for (int i = 0; i < fenceList.size(); i++) {
            FenceEntity fence = fenceList.get(i);
            String str = fence.fences;

            try {
                JSONObject mybject = new JSONObject(str);
                if ("Circle".equals(mybject.getString("type"))) {
                    fence.type = mybject.getString("type");
                    JSONArray mArray = mybject.getJSONArray("center");

                    List<GisPoint> polygon = new ArrayList<GisPoint>();
                    GisPoint mCircle = new GisPoint(mArray.getDouble(0), mArray.getDouble(1));
                    polygon.add(mCircle);
                    fence.gisPoints = polygon;
                    fence.radius = mybject.getDouble("radius");
                } else if ("Polygon".equals(mybject.getString("type"))
                        || "Square".equals(mybject.getString("type"))) {
                    fence.type = mybject.getString("type");
                    JSONArray coordinates = mybject.getJSONArray("coordinates");
                    // Only the first ring is read; any further rings in coordinates are ignored.
                    JSONArray polygonLatLngs = coordinates.getJSONArray(0);
                    List<GisPoint> polygon = new ArrayList<GisPoint>();

                    for (int j = 0; j < polygonLatLngs.length(); j++) {
                        JSONArray latLng = polygonLatLngs.getJSONArray(j);
                        GisPoint gisPoint = new GisPoint(latLng.getDouble(0), latLng.getDouble(1));
                        polygon.add(gisPoint);
                    }
                    fence.gisPoints = polygon;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The fence is added even when parsing threw or its type is unknown. Such a fence
            // keeps whatever type and points it already had, and matching skips any type other
            // than Circle, Polygon or Square.
            fenceEntities.add(fence);
        }
    }

    /**
     * 从围栏列表中抽出报警路径围栏
     */
    private void extractTrackerFence(boolean isStartTrace) {
        // With no fences loaded, the lists keep their current content; initData has already
        // emptied them and set timeThreshold to 0.
        if (fenceEntities == null || fenceEntities.size() == 0) {
            return;
        }

        // 每次重新分类，避免重复添加
        trackerEntities.clear();
        normalEntities.clear();

        // -1 means no enabled fence with a non-negative leaveTime has been seen yet.
        int threshold = -1;

        for (FenceEntity fence : fenceEntities) {
            if (!fence.isEnable(isStartTrace)) {
                continue;
            }

            int temp = fence.leaveTime;
            // Keeps the smallest non-negative leaveTime among enabled fences. Values 10, -1 and 3
            // give 3, which becomes 180000 ms below; with none found, the delay is 0.
            if (temp >= 0 && (threshold == -1 || temp < threshold)) {
                threshold = temp;
            }

            if ("tracker".equals(fence.ruleType)) { //违规追踪
                trackerEntities.add(fence);
            } else {
                normalEntities.add(fence);
            }
        }

        if (threshold < 0) {
            threshold = 0;
        }

        // 单位为毫秒
        timeThreshold = threshold * 60 * 1000;

        isAllTracker = trackerEntities.size() > 0 && normalEntities.size() == 0;
    }

    private boolean isInPolygon(MyPoint mPoint, MyPoint[] polygon, double denoise) {
        return GisUtil.isPointInPolygon(mPoint, polygon, denoise);
    }

    private boolean isInCircle(MyPoint circlePoint, double radius, MyPoint mPoint, double denoise) {
        return GisUtil.isInCircle(circlePoint, radius, mPoint, denoise);
    }

    /**
     * Only empties the lists; timeThreshold, leaveTime and innerInCurrTime keep their values.
     */
    public void clear() {
        try {
            if (fenceEntities != null)
                fenceEntities.clear();
            if (trackerEntities != null)
                trackerEntities.clear();
            if (normalEntities != null)
                normalEntities.clear();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting the detector; the
     * fence objects in it are the ones held here.
     */
    public List<FenceEntity> getEnableFences() {
        List<FenceEntity> mList = new ArrayList<FenceEntity>();
        for (FenceEntity mFence : fenceEntities) {
            if (mFence.isEnable(true))
                mList.add(mFence);
        }
        return mList;
    }

    /**
     * Returns each enabled Circle, Polygon or Square fence as a clone carrying its shortest
     * distance to the point, in load order and without sorting. Returns null when the point is
     * null or no fence is loaded or enabled. A fence whose clone throws is left out.
     */
    public List<FenceEntity> getBindingFencesMinimalDistance(MyPoint mCurrentPoint) {
        if (null == mCurrentPoint || fenceEntities == null || fenceEntities.size() == 0) {
            return null;
        }

        List<FenceEntity> mList = getEnableFences();
        if (mList == null || mList.size() == 0) {
            return null;
        }

        List<FenceEntity> mOutList = new ArrayList<FenceEntity>();
        for (FenceEntity fence : mList) {
            if ("Circle".equalsIgnoreCase(fence.type)) {
                GisPoint mPoint = fence.gisPoints.get(0);
                // Uses the same radius scaling as detection, so distances are on the same scale
                // for circles in both places.
                double mDistance = GisUtil.getShortDisForCircle(mCurrentPoint, mPoint.longitude, mPoint.latitude, fence.radius * 100000);
                try {
                    FenceEntity mFenceEntity = (FenceEntity) fence.clone();
                    mFenceEntity.distance = mDistance;
                    mOutList.add(mFenceEntity);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else if ("Polygon".equalsIgnoreCase(fence.type)
                    || "Square".equalsIgnoreCase(fence.type)) {
                List<GisPoint> mList2 = fence.gisPoints;
                int length = mList2.size();
                MyPoint[] polygon = new MyPoint[length];
                for (int i = 0; i < length; i++) {
                    MyPoint p =
                            new MyPoint(
                                    Double.valueOf(mList2.get(i).longitude),
                                    Double.valueOf(mList2.get(i).latitude));
                    polygon[i] = p;
                }

                double mDistance = GisUtil.getShortDisForPolygon(mCurrentPoint, polygon);
                try {
                    FenceEntity mFenceEntity = (FenceEntity) fence.clone();
                    mFenceEntity.distance = mDistance;
                    mOutList.add(mFenceEntity);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                isInPolygon(mCurrentPoint, polygon, fence.denoise.intValue());
            }

        }
        return mOutList;
    }


}
