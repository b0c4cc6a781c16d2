/*
 * Filters incoming location fixes against the last accepted one and stores those that pass.
 * `addLocation` stamps each fix with the current time and task id, may attach a pending attach
 * value, and queues it to a handler on a dedicated thread; `onInit` creates that handler, so it
 * must run first. On that thread `correctAlgorithm` accepts or rejects the fix by comparing it
 * with the static `lastMyLocation`. An accepted fix goes through fence detection and realtime GIS
 * callbacks; with a task id it is also timed, sent to the trace listener on the main thread and
 * inserted through `TraceDao`. `startTrace` clears `lastMyLocation` so the next fix counts as a
 * first point.
 */
package com.aldelin.appcloud.track;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.aldelin.appcloud.track.db.TraceDao;
import com.aldelin.appcloud.track.fence.AlarmDetect;
import com.aldelin.appcloud.track.model.AttachValueData;
import com.aldelin.appcloud.track.model.LatLng;
import com.aldelin.appcloud.track.model.LocationFullData;
import com.aldelin.appcloud.track.model.MyPoint;
import com.aldelin.appcloud.track.model.OnTraceListener;
import com.aldelin.appcloud.track.model.TQTrackerLocation;
import com.aldelin.appcloud.track.model.TraceEntity;
import com.aldelin.appcloud.track.sdk.IRealTimeTraceCallback;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.CommonUtil;
import com.aldelin.appcloud.track.util.ComputeTraceDistance;
import com.aldelin.appcloud.track.util.HandlerUtil;
import com.aldelin.appcloud.track.util.TraceLog;
import com.aldelin.appcloud.track.webview.GisPoint;

import java.util.ArrayList;
import java.util.List;

public class TraceCorrectAlgorithm {
    /**
     * Last accepted fix, the reference for the distance and speed checks. It is read and written
     * on the handler thread, except when `startTrace` has to reset it directly.
     */
    public static TQTrackerLocation lastMyLocation = null;

    /**
     * A HandlerThread can be started only once, so onDestroy swaps in a new one and clears inited
     * for the next onInit.
     */
    private static HandlerThread handlerThread = new HandlerThread("handleLocation");
    /**
     * Bound to `handlerThread`'s looper in `onInit`. After `onDestroy` it still points at the old,
     * quitting looper until `onInit` runs again.
     */
    private static Handler childHandler;
    /*
    10分钟内气泡传递值有效
     */
    private static final long AttachValueEffectTime = 10 * 60 * 1000;


    /**
     * Stops `onInit` from starting the same `HandlerThread` twice, which would throw.
     */
    private static boolean inited = false;

    /**
     * Starts the worker thread and attaches `ChildCallback`, which receives every fix queued by
     * `addLocation`.
     */
    public static void onInit() {
        if (inited) {
            return;
        }
        inited = true;
        handlerThread.start();
        childHandler = new Handler(handlerThread.getLooper(), new ChildCallback());
    }

    /**
     * On API 18 and later, `quitSafely` still delivers messages that are already due before
     * stopping; `quit` drops all pending messages.
     */
    public static void onDestroy(){
        if(handlerThread != null){
            if(Build.VERSION.SDK_INT >= 18){
                handlerThread.quitSafely();
            }else{
                handlerThread.quit();
            }
        }
        handlerThread = new HandlerThread("handleLocation");
        inited = false;
    }

    /**
     * The reset is posted so it runs after fixes already queued for the previous trace. If there
     * is no handler, or the post returns false because its looper has quit, the field is cleared
     * on the calling thread instead.
     */
    public static void startTrace() {
        if (childHandler == null || !childHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceCorrectAlgorithm.lastMyLocation = null;
            }
        })) {
            TraceCorrectAlgorithm.lastMyLocation = null;
        }
    }

    /**
     * Fixes are dropped for an unbound user. The point time is the wall-clock time of this call,
     * not a time taken from the fix.
     */
    public static void addLocation(LocationFullData locationFullData) {
        if (!TraceManagerImpl.getInstance().getTraceConfig().isUserBinded()) {
            return;
        }
        long currTime = System.currentTimeMillis();
        TQTrackerLocation tqTrackerLocation = new TQTrackerLocation();
        tqTrackerLocation.setLocation(locationFullData);
        tqTrackerLocation.setLocTime(currTime);
        String taskId = TraceManagerImpl.getInstance().getTaskId();
        TraceLog.d("addLocation TraceManagerImpl getTaskId taskId=" + taskId);
        tqTrackerLocation.setTaskId(taskId);
        // Done before queuing, so the 10-minute attach-value window is measured against this
        // call's time.
        stickAttachValue(tqTrackerLocation);
        Message msg = new Message();
        msg.obj = tqTrackerLocation;
        // Uses the handler created by `onInit`; each fix becomes one message handled in arrival
        // order.
        childHandler.sendMessage(msg);
    }

    private static void doLocationInThread(TQTrackerLocation tqTrackerLocation) {
        if (tqTrackerLocation == null) {
            return;
        }
        if (lastMyLocation != null) {
            TraceLog.d("lastMyLocation.经度=" + lastMyLocation.getLocation().getLongitude());
            TraceLog.d("lastMyLocation.经度=" + lastMyLocation.getLocation().getLatitude());
        }
        TraceLog.d("bdLocation.经度=" + tqTrackerLocation.getLocation().getLongitude() + ",taskId=" + tqTrackerLocation.getTaskId());
        TraceLog.d("bdLocation.经度=" + tqTrackerLocation.getLocation().getLatitude() + ",taskId=" + tqTrackerLocation.getTaskId());
        // Binding is checked again because it can change between queuing and processing.
        if (!TraceManagerImpl.getInstance().getTraceConfig().isUserBinded()) {
            return;
        }
        if (correctAlgorithm(tqTrackerLocation)) {

            //有效轨迹点：先做围栏判定，再回调实时轨迹，最后写入数据库

            if (TraceManagerImpl.getInstance().getTraceConfig().isOpenFence()) {
                /*
                开启围栏算法判定。
                 */
                AlarmDetect alarmDetect = TraceManagerImpl.getInstance().getAlarmDetect();
                if (alarmDetect != null) {
                    alarmDetect.detect(tqTrackerLocation);
                }
            }
            callbackGisPoint(tqTrackerLocation);

            // Accepted fixes without a task id still reach the fence and GIS callbacks, but are
            // not timed, stored or passed to the listener, and do not move `lastMyLocation`.
            String taskId = tqTrackerLocation.getTaskId();
            if (taskId != null && taskId.length() > 0) {
                // Effect time is the gap since the last accepted fix: 25000 minus 10000 gives
                // 15000. For a first point `lastMyLocation` already holds this fix's own time, so
                // the gap is 0.
                if (tqTrackerLocation.isEffective()) {
                    tqTrackerLocation.setEffectTimeLen(tqTrackerLocation.getLocTime() - lastMyLocation.getLocTime());
                    tqTrackerLocation.setEffectDistance(tqTrackerLocation.getDistance());
                } else {
                    tqTrackerLocation.setEffectTimeLen(0);
                    tqTrackerLocation.setEffectDistance(0);
                }
                // The reference moves only after the gap above is computed; updating it first
                // would always give 0.
                lastMyLocation.setLocation(tqTrackerLocation.getLocation());
                lastMyLocation.setLocTime(tqTrackerLocation.getLocTime());
                final OnTraceListener onTraceListener = TraceManagerImpl.getInstance().getTraceConfig().getOnTraceListener();
                if (onTraceListener != null) {
                    try {
                        // The listener, running later on the main thread, gets a clone rather than
                        // the instance that is then written to the database.
                        final TQTrackerLocation cloneMyLocation = (TQTrackerLocation) tqTrackerLocation.clone();
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                onTraceListener.onTraceReal(cloneMyLocation);
                            }
                        });

                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                //将轨迹点插入到数据库
                cachePointToDB(tqTrackerLocation);
            }
        } else if (tqTrackerLocation.getAttachValue() != null && TraceManagerImpl.getInstance().getAttachValueData() == null) {
            // A rejected point hands its attach value back, unless a newer one was set meanwhile.
            TraceManagerImpl.getInstance().setAttachValue(tqTrackerLocation.getAttachValue());
        }
    }


    /**
     * Moves the pending attach value onto this fix and clears it in the manager, so at most one
     * fix carries a given value.
     */
    private static void stickAttachValue(TQTrackerLocation tqTrackerLocation) {
        if (tqTrackerLocation == null) {
            return;
        }
        AttachValueData attachValueData = TraceManagerImpl.getInstance().getAttachValueData();
        if (attachValueData == null) {
            return;
        }
        // A holder with a null value attaches nothing and stays in place.
        if (attachValueData.getAttachValue() != null) {
            long time = tqTrackerLocation.getLocTime();
            long deltaTime = attachValueData.getTime();
            // The attach value applies if it was set within 10 minutes (600000 ms) before or after
            // the point's time. It is then cleared, so only one point carries it; a point that is
            // rejected hands it back.
            if (Math.abs(time - deltaTime) <= AttachValueEffectTime) {
                tqTrackerLocation.setAttachValue(attachValueData.getAttachValue());
                TraceManagerImpl.getInstance().setAttachValue(null);
            }
        }
    }

    /**
     * Runs on `handlerThread`. Returning false lets the `Handler` also run its own
     * `handleMessage`, which does nothing here.
     */
    private static class ChildCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            TQTrackerLocation tqTrackerLocation = (TQTrackerLocation) msg.obj;
            TraceLog.d("ChildCallback taskId=" + tqTrackerLocation.getTaskId());
            doLocationInThread(tqTrackerLocation);
            return false;
        }
    }

    /**
     * 将WGS84坐标点回调给实时轨迹监听者
     */

    private static void callbackGisPoint(TQTrackerLocation tqTrackerLocation) {
        // Only an accepted fix with a WGS84 point produces a callback.
        if (tqTrackerLocation == null) {
            return;
        }

        MyPoint point84 = tqTrackerLocation.get84Point();
        if (point84 == null) {
            return;
        }

        // The list is captured now but iterated later on the main thread, so callbacks added or
        // removed meanwhile affect that loop.
        final List<IRealTimeTraceCallback> realTimeTraceCallbacks = TraceManagerImpl.getInstance().getRealTimeTraceCallbacks();

        if (realTimeTraceCallbacks != null) {
            final List<GisPoint> gisPointList = new ArrayList<>();
            double latitude = point84.getLat();
            double longitude = point84.getLon();
            // `GisPoint` takes longitude first, then latitude.
            final GisPoint gisPoint = new GisPoint(longitude, latitude);
            gisPoint.setAttachValue(tqTrackerLocation.getAttachValue());
            gisPointList.add(gisPoint);
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    for (IRealTimeTraceCallback callback : realTimeTraceCallbacks) {
                        callback.onSucceed(gisPointList);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the fix is accepted. A first fix is always accepted. Otherwise it is
     * rejected if its coordinates equal the last accepted fix, if it lies under 2 m from it, if
     * its speed is NaN or not positive, or if the speed is at or above `getMaxSpeed`. For example,
     * a fix 1.5 m from the previous one is rejected.
     */
    private static boolean correctAlgorithm(TQTrackerLocation currTrackerLocation) {
        /*
         * 所有过滤器都通过了，这点才是有效的
         */
        boolean isEffective = false;

        /*
        第一个点加入
         */
        if (lastMyLocation == null) {
            // The first fix starts the trace with distance 0 and becomes the reference.
            isEffective = true;
            lastMyLocation = new TQTrackerLocation();
            lastMyLocation.setLocTime(currTrackerLocation.getLocTime());
            lastMyLocation.setLocation(currTrackerLocation.getLocation());
            currTrackerLocation.setDistance(0);
            TraceLog.d("第一个轨迹点 lat =" + lastMyLocation.getLocation().getLatitude() + "lon = " + lastMyLocation.getLocation().getLongitude() + " taskId=" + currTrackerLocation.getTaskId());
        } else {

            // Coordinates are compared through their string forms, so only identical printed
            // doubles count as the same point.
            if (String.valueOf(currTrackerLocation.getLocation().getLatitude()).equalsIgnoreCase(String.valueOf(lastMyLocation.getLocation().getLatitude()))
                    && String.valueOf(currTrackerLocation.getLocation().getLongitude()).equalsIgnoreCase(String.valueOf(lastMyLocation.getLocation().getLongitude()))) {
                isEffective = false;

                TraceLog.d(" 相同轨迹点 " + lastMyLocation.toString() + " \n lat =" + lastMyLocation.getLocation().getLatitude()
                        + "lon = " + lastMyLocation.getLocation().getLongitude() + " taskId=" + currTrackerLocation.getTaskId());
            } else {
                /*
                上一个点和当前点之间距离小于2米时认为当前点可能是漂移点，即设备没有移动。
                 */
                LatLng currPoint = new LatLng(currTrackerLocation.getLocation().getLatitude(), currTrackerLocation.getLocation().getLongitude());
                LatLng lastPoint = new LatLng(lastMyLocation.getLocation().getLatitude(), lastMyLocation.getLocation().getLongitude());
                double distance = ComputeTraceDistance.distance(currPoint.latitude, currPoint.longitude, lastPoint.latitude, lastPoint.longitude);
                // Speed is derived from the distance and the time since the last accepted fix; for
                // a gap of 0 ms, the result decides rejection through the NaN and non-positive
                // checks below.
                double speed = CommonUtil.getSpeed(distance, currTrackerLocation.getLocTime() - lastMyLocation.getLocTime());
                TraceLog.d("distance = " + distance);
                TraceLog.d("speed = " + speed);
                /*
                距离过小或速度无效、超过最大速度的点判定为漂移点
                 */
                if (distance < 2.0 || Double.isNaN(speed) || speed <= 0 || speed >= TraceManagerImpl.getInstance().getMaxSpeed()) {
                    // A rejected fix leaves `lastMyLocation` unchanged, so the next fix is still
                    // measured from the last accepted one.
                    isEffective = false;
                    TraceLog.d("漂移严重的轨迹点   " + currTrackerLocation.toString() + " \n lat =" + currTrackerLocation.getLocation().getLatitude()
                            + "lon = " + currTrackerLocation.getLocation().getLongitude() + " taskId=" + currTrackerLocation.getTaskId());
                    TraceLog.d("漂移严重的轨迹点 distance = " + distance);
                    TraceLog.d("漂移严重的轨迹点 speed = " + speed);
                } else {
                    isEffective = true;
                    // The computed distance is kept on the fix; it later becomes the effect
                    // distance for an effective point and the stored `distance` column.
                    currTrackerLocation.setDistance(distance);

                    TraceLog.d(" 正确轨迹点   " + lastMyLocation.toString() + " \n lat =" + lastMyLocation.getLocation().getLatitude() + "lon = " +
                            lastMyLocation.getLocation().getLongitude() + " taskId=" + currTrackerLocation.getTaskId());
                }
            }
        }
        TraceLog.d("纠偏 isEffective = " + isEffective);
        return isEffective;
    }


    /**
     * 轨迹点插入到数据库中
     *
     * @param tqTrackerLocation
     */
    private static void cachePointToDB(TQTrackerLocation tqTrackerLocation) {
        // Null fixes, fixes without a task id and fixes without a WGS84 point are not stored.
        if (tqTrackerLocation == null) return;
        String taskId = tqTrackerLocation.getTaskId();

        if ((taskId == null || taskId.length() == 0)) {
            Log.e("correctTrace", "追踪任务未开启!!");
            //防止没有开启任务的点被插入
            return;
        }
        MyPoint point84 = tqTrackerLocation.get84Point();
        if (point84 == null) {
            return;
        }

        LocationFullData location = tqTrackerLocation.getLocation();
        TraceEntity traceEntity = new TraceEntity();
        traceEntity.taskId = taskId;
        // The stored time is the time set in `addLocation`, not a time reported by the location
        // provider.
        traceEntity.originTime = tqTrackerLocation.getLocTime();
        traceEntity.appKey = TraceManagerImpl.getInstance().getTraceConfig().getAppKey();
        traceEntity.userName = TraceManagerImpl.getInstance().getTraceConfig().getUserName();
        traceEntity.userId = TraceManagerImpl.getInstance().getTraceConfig().getUserId();
        traceEntity.userLabel = TraceManagerImpl.getInstance().getTraceConfig().getUserLabel();
        traceEntity.userPhone = TraceManagerImpl.getInstance().getTraceConfig().getUserPhone();
        traceEntity.orgCode = TraceManagerImpl.getInstance().getTraceConfig().getOrgCode();
        traceEntity.deviceId = TraceManagerImpl.getInstance().getTraceConfig().getDeviceId();
        traceEntity.speed = location.getSpeed();
        traceEntity.positionType = String.valueOf(location.getLocType());
        traceEntity.direction = location.getDirection();
        traceEntity.distance = tqTrackerLocation.getDistance();
        traceEntity.attachValue = tqTrackerLocation.getAttachValue();
        traceEntity.isEffective = tqTrackerLocation.isEffective();
        traceEntity.address = location.getAddress();
        double latitude = point84.getLat();
        double longitude = point84.getLon();
        // Stored coordinates come from the WGS84 point, while speed, direction, type and address
        // come from the raw location data.
        traceEntity.centerLat = latitude;
        traceEntity.centerLon = longitude;
        // Task totals for distance and effect time are updated before the insert, whatever the
        // insert then returns.
        TraceManagerImpl.getInstance().updateDistance(tqTrackerLocation);
        TraceManagerImpl.getInstance().updateEffectTimeLen(tqTrackerLocation.getTaskId(), tqTrackerLocation.getEffectTimeLen());
        // The insert result is only logged; a failed insert is not retried or reported to callers.
        long effectResult = TraceDao.getInstance(TraceManagerImpl.getInstance().getContext()).insert(traceEntity);
        TraceLog.d(" 一个轨迹点插入到数据库    effectResult  " + effectResult + "  轨迹点信息：" + traceEntity.toString());

    }
}
