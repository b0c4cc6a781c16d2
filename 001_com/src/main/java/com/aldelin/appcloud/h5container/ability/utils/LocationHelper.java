/*
 * Passes LocationServiceDelegate fixes to page handlers as JSON. getLocation registers one
 * delegate listener per handler and starts the service. Each fix becomes a JSON object, sent as
 * progress when looping, or as a single result, after which the listener removes itself. The
 * handler-to-listener map lets stopGetLocation find a handler's listener, and each removal asks
 * the delegate to stop if it can. The static context comes from the latest init or getLocation
 * call and is what the stop and removal paths pass to the delegate.
 */
package com.aldelin.appcloud.h5container.ability.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.trace.model.WGSLocation;
import com.aldelin.appcloud.trace.service.LocationServiceDelegate;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {

    private static final String NATIVE_PROVIDER = "native";
    private static final String THIRD_PART_PROVIDER = "third_part";
    /**
     * Private and never reassigned, so destroy always takes the native branch.
     */
    private static String provider = NATIVE_PROVIDER;
    protected static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private static Context mContext;
    /**
     * Holds only the most recently created listener; each handler's own listener is kept in
     * listenerHashMap.
     */
    private static LocationServiceDelegate.LocationListener listener;
    private static ConcurrentHashMap<OnMessagePostListener, LocationServiceDelegate.LocationListener> listenerHashMap = new ConcurrentHashMap<>();

    @Deprecated
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Calling again with the same handler replaces its map entry, while the earlier listener stays
     * registered with the delegate.
     */
    public static void getLocation(final Context context, final boolean isLoop, final OnMessagePostListener handler) {
        mContext = context;
        LocationServiceDelegate delegate = LocationServiceDelegate.getInstance(context);
        listener = new LocationServiceDelegate.LocationListener() {
            @Override
            public void onLocationChanged(WGSLocation wgsLocation) {
                JSONObject jsonObject = new JSONObject();
                // A JSONException skips the remaining fields, and the partly filled object is
                // still delivered.
                try {
                    jsonObject.put("altitude", wgsLocation.altitude);
                    jsonObject.put("address", wgsLocation.address);
                    jsonObject.put("latitude", wgsLocation.latitude);
                    jsonObject.put("longitude", wgsLocation.longitude);
                    jsonObject.put("locType", wgsLocation.locType);
                    jsonObject.put("locTime", wgsLocation.locTime);
                    jsonObject.put("speed", wgsLocation.speed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isLoop) {
                    handler.onProgress(jsonObject);
                } else {
                    handler.onResult(jsonObject);
                    // One-shot mode: the listener unregisters itself after delivering the result.
                    removeListener(this);
                }
            }
        };
        listenerHashMap.put(handler, listener);
        delegate.addLocationListener(listener);
        delegate.startService();
    }

    /**
     * Sends onCancel to the handler first, then removes its listener; mContext must already be set
     * by init or getLocation. A handler with no entry passes null to removeListener.
     */
    public static void stopGetLocation(OnMessagePostListener handler) {
        LocationServiceDelegate delegate = LocationServiceDelegate.getInstance(mContext);
        handler.onCancel();
        removeListener(listenerHashMap.get(handler));
    }

    public static void stopLocationService() {
        LocationServiceDelegate delegate = LocationServiceDelegate.getInstance(mContext);
        delegate.stopService();
    }

    /**
     * Removes the listener from both the map and the delegate, then lets the delegate decide
     * through tryStopService whether the service can stop.
     */
    private static void removeListener(LocationServiceDelegate.LocationListener listener) {
        // the map is keyed by handler, so drop the entry holding this listener
        listenerHashMap.values().remove(listener);
        LocationServiceDelegate delegate = LocationServiceDelegate.getInstance(mContext);
        delegate.removeLocationListener(listener);
        delegate.tryStopService();
    }

    public static String getProvider() {
        return provider;
    }

    /**
     * The native branch does nothing unless fine or coarse location permission is granted, then
     * stops LocationUtils updates; the third-party branch stops the delegate's service.
     */
    public static void destroy(Context context) {
        switch (provider) {
            case THIRD_PART_PROVIDER:
                if (LocationServiceDelegate.getInstance(context) != null) {
                    LocationServiceDelegate.getInstance(context).stopService();
                }
                break;
            case NATIVE_PROVIDER:
            default:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationUtils.stopLocation(context);
                break;
        }
    }
}
