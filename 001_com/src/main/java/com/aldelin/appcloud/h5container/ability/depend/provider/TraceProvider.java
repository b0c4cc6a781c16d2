/*
 * Bridges a location trace SDK, reached through TraceManagerImpl, to H5 container callers by
 * turning each SDK callback into a JSON string sent to an OnMessagePostListener. One process-wide
 * instance holds two listener fields and registers itself as the SDK's realtime callback, so
 * onSucceed serves both startTraceLocation and getAllTracePoints. init builds and installs the SDK
 * configuration. startTrace then attaches trace and batch listeners to that configuration and
 * starts tracing. Progress events go to onProgress and final results to onResult.
 */
package com.aldelin.appcloud.h5container.ability.depend.provider;

import android.content.Context;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.model.TraceAbilityConfig;
import com.aldelin.appcloud.track.model.OnTraceListener;
import com.aldelin.appcloud.track.model.StopTrackData;
import com.aldelin.appcloud.track.model.TQLocation;
import com.aldelin.appcloud.track.model.TQTrackerLocation;
import com.aldelin.appcloud.track.model.TraceEntity;
import com.aldelin.appcloud.track.sdk.IBatchTraceListener;
import com.aldelin.appcloud.track.sdk.IRealTimeTraceCallback;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.webview.GisPoint;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The provider is itself the SDK realtime callback, so adding or removing it in one method affects
 * every listener served from onSucceed.
 */
public class TraceProvider implements IRealTimeTraceCallback {
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance
     * published by another thread.
     */
    private static volatile TraceProvider instance = null;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside it stops two racing threads from each building a provider.
     */
    public static TraceProvider getInstance() {
        if (instance == null) {
            synchronized (TraceProvider.class) {
                if (instance == null) {
                    instance = new TraceProvider();
                }
            }
        }
        return instance;
    }

    Context context;

    /**
     * Must run before startTrace, because startTrace attaches its listeners to the config built
     * here. Success sends the text "Success" to listener.onResult, failure sends the exception
     * message to listener.onFailed.
     */
    public void init(Context context, TraceAbilityConfig data, com.aldelin.appcloud.h5container.ability.OnMessagePostListener listener) {
        this.context = context;
        try {
            TraceConfig.Builder builder = new TraceConfig.Builder().setDebug(true).setOpenStep(true);
            // Each period is applied only when it is above 1000. A value of 1000, a negative
            // value, or zero from an unset TraceAbilityConfig leaves the builder's own period. For
            // example, a gatherPeriod of 500 is skipped while 5000 is set.
            if (data.getGatherPeriod() > 1000) {
                builder.setGatherPeriod(data.getGatherPeriod());
            }
            if (data.getCurrentLocationPeriod() > 1000) {
                // currentLocationPeriod feeds the builder's current trace pack period.
                builder.setCurrentTracePackPeriod(data.getCurrentLocationPeriod());
            }
            if (data.getGatherTracePackPeriod() > 1000) {
                builder.setGatherTracePackPeriod(data.getGatherTracePackPeriod());
            }
            // Any exception from building or installing the config goes to the catch below, and
            // onResult is then not reached.
            com.aldelin.appcloud.track.sdk.TraceManagerImpl.getInstance().initTraceService(context, builder.build());
            listener.onResult("Success");
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * 轨迹是否开启
     *
     * @return
     */
    public boolean isTraceStart() {
        return TraceManagerImpl.getInstance().isStartTrace();
    }

    /**
     * @Title getConfig
     * @return com.aldelin.appcloud.track.sdk.TraceConfig
     */
    public TraceConfig getConfig() {
        // The SDK's configuration is read again on every call, and this class keeps no copy of it.
        // startTrace and stopTrace set and clear listeners through this accessor.
        return TraceManagerImpl.getInstance().getTraceConfig();
    }

    private TraceConfig getDefaultConfig() {
        TraceConfig config = new TraceConfig.Builder().setDebug(true)
                .setOpenStep(true)
                .setCurrentTracePackPeriod(10 * 1000)
                .setGatherPeriod(10 * 1000)
                .setGatherTracePackPeriod(2 * 60 * 1000)
                .build();
        return config;
    }


    /**
     * 启动轨迹
     */
    public void startTrace(int type, final com.aldelin.appcloud.h5container.ability.OnMessagePostListener listener) {
        // Listeners are placed on the config before startTrace(type) below, so SDK events from the
        // start onward can reach this caller.
        getConfig().setOnTraceListener(
                new OnTraceListener() {

                    @Override
                    public void onTraceStart(String s) {
                        // The start event reaches the caller through onProgress as
                        // {"status":"onStart","data":s}.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "onStart");
                            obj.put("data", s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onProgress(obj.toString());
                    }

                    @Override
                    public void onTraceReal(TQTrackerLocation tqTrackerLocation) {
                        // Each realtime location becomes an onLocating progress message. Its data
                        // holds distance, locTime, the 84Point object (lat, lon, geoHash, X, Y)
                        // and the location object with address, speed and the other listed fields.
                        JSONObject obj = new JSONObject();
                        try {
                            JSONObject data = new JSONObject();
                            data.put("distance", tqTrackerLocation.getDistance());
                            data.put("locTime", tqTrackerLocation.getLocTime());

                            JSONObject location = new JSONObject();
                            // get84Point() and getLocation() are called again for each field, so
                            // both must be non-null here.
                            location.put("lat", tqTrackerLocation.get84Point().getLat());
                            location.put("lon", tqTrackerLocation.get84Point().getLon());
                            location.put("geoHash", tqTrackerLocation.get84Point().getGeoHash());
                            location.put("X", tqTrackerLocation.get84Point().getX());
                            location.put("Y", tqTrackerLocation.get84Point().getY());
                            data.put("84Point", location);

                            JSONObject localLocation = new JSONObject();
                            localLocation.put("latitude", tqTrackerLocation.getLocation().getLatitude());
                            localLocation.put("longitude", tqTrackerLocation.getLocation().getLongitude());
                            localLocation.put("address", tqTrackerLocation.getLocation().getAddress());
                            localLocation.put("speed", tqTrackerLocation.getLocation().getSpeed());
                            localLocation.put("direction", tqTrackerLocation.getLocation().getDirection());
                            localLocation.put("altitude", tqTrackerLocation.getLocation().getAltitude());
                            localLocation.put("operators", tqTrackerLocation.getLocation().getOperators());
                            data.put("location", localLocation);
                            obj.put("status", "onLocating");
                            obj.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onProgress(obj.toString());
                    }

                    @Override
                    public void onTraceStop(StopTrackData stopTrackData) {
                        // The stop summary goes to onResult instead of onProgress and carries no
                        // status key, so callers tell it apart from progress messages by the
                        // channel alone.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("countDistance", stopTrackData.countDistance);
                            obj.put("countTime", stopTrackData.countTime);
                            obj.put("stepNum", stopTrackData.stepNum);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailed(e.getMessage());
                        }
                        listener.onResult(obj.toString());
                    }
                });

        getConfig().setBatchTraceListener(new IBatchTraceListener() {
            @Override
            public void onUplaodedTrace(List<TraceEntity> list) {
                // Each uploaded batch becomes {"status":"onTracing","data":[...]} with one object
                // per TraceEntity. An empty list yields an empty data array, which is still sent
                // as progress.
                JSONObject obj = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    for (TraceEntity traceEntity : list) {
                        JSONObject data = new JSONObject();
                        data.put("originTime", traceEntity.originTime);
                        data.put("positionType", traceEntity.positionType);
                        data.put("address", traceEntity.address);
                        data.put("speed", traceEntity.speed);
                        data.put("distance", traceEntity.distance);
                        data.put("direction", traceEntity.direction);
                        data.put("centerLon", traceEntity.centerLon);
                        data.put("centerLat", traceEntity.centerLat);
                        array.put(data);
                    }
                    obj.put("data", array);
                    obj.put("status", "onTracing");
                    listener.onProgress(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onProgress(e.getMessage());
                }
            }
        });

        // An exception from the SDK start is caught and printed here, so it never reaches the
        // caller of startTrace.
        try {
            TraceManagerImpl.getInstance().startTrace(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止轨迹
     */
    public void stopTrace() {
        //注销监听
        getConfig().setOnTraceListener(null);
        getConfig().setBatchTraceListener(null);
        //停止
        TraceManagerImpl.getInstance().stopTrace();
    }

    /**
     * startTraceLocation sets this field and nothing clears it. While it is non-null, every
     * onSucceed call sends it the current location.
     */
    private OnMessagePostListener locationMessageListener;

    /**
     * 获取位置信息
     */
    public void startTraceLocation(final OnMessagePostListener listener) {
        // Records the listener and registers this provider for realtime points, once. Location is
        // pushed from onSucceed each time the SDK reports points.
        this.locationMessageListener = listener;
        TraceManagerImpl.getInstance().removeRealTimeTraceCallbacks(this);
        TraceManagerImpl.getInstance().setRealTimeTraceCallback(this);
    }

    public void stopTraceLocation() {
        // Removes this provider as the realtime callback. Both listeners share that one
        // registration, so this also stops deliveries to traceListener from getAllTracePoints. The
        // listener fields stay set, so a later registration by either method resumes both.
        TraceManagerImpl.getInstance().removeRealTimeTraceCallbacks(this);
    }

    @Override
    public void onSucceed(List<GisPoint> list) {
        // This listener does not use the point list. It gets the SDK's current location instead,
        // or {"err":"location is null"} when none is known.
        if (locationMessageListener != null) {
            TQLocation data = TraceManagerImpl.getInstance().getCurrentLocation();
            JSONObject object = new JSONObject();
            try {
                if (data != null) {
                    object.put("centerLat", data.latitude);
                    object.put("centerLon", data.longitude);
                    object.put("originTime", data.locTime);
                    object.put("address", data.address);
                } else {
                    object.put("err", "location is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                locationMessageListener.onProgress(e.getMessage());
            }
            locationMessageListener.onProgress(object.toString());
        }
        // traceListener receives the batch itself through onResult, with one latitude/longitude
        // object per GisPoint. For example, two points give a data array of two objects.
        if (traceListener != null) {
            JSONObject object = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                for (GisPoint pt : list) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("latitude", pt.getLatitude());
                    jsonObject.put("longitude", pt.getLongitude());
                    array.put(jsonObject);
                }
                object.put("data", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            traceListener.onResult(object.toString());
        }

    }

    @Override
    public void onFailed(Throwable throwable) {

    }

    /**
     * getAllTracePoints sets this field and nothing clears it. Once set, it receives every
     * realtime batch for as long as this provider stays registered.
     */
    private OnMessagePostListener traceListener;

    /**
     * 获取所有缓存中的轨迹信息
     */
    public void getAllTracePoints(final OnMessagePostListener listener) {
        // Replaces any earlier listener and registers this provider for realtime points, once.
        // Results are delivered later from onSucceed.
        this.traceListener = listener;
        TraceManagerImpl.getInstance().removeRealTimeTraceCallbacks(this);
        TraceManagerImpl.getInstance().setRealTimeTraceCallback(this);
    }

    public void destroyTraceService() {
        TraceManagerImpl.getInstance().destroyTraceService();
    }
}
