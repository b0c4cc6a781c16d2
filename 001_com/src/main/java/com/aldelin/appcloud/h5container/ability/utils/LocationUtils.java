/*
 * Tracks the device location with the platform LocationManager and keeps the latest fix in static
 * fields. startLocation registers one shared listener on the GPS provider when it is enabled,
 * otherwise on the network provider, with a 3000 ms minimum interval and no distance threshold.
 * Each fix updates lat, lng and a text summary. getLastLocation returns whatever those fields hold
 * at that moment, so it reports 0, 0 and the default text until a fix arrives. stopLocation
 * unregisters the same listener.
 */
package com.aldelin.appcloud.h5container.ability.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.aldelin.appcloud.lib.common.permission.PermHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {
    private static final String TAG = "LocationUtils";
    protected static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Text returned under content by getLastLocation; replaced on each update.
     */
    private static String locationString = "GPS暂时没有点位信息或定位功能未开启，请检查GPS或网络状态";
    /**
     * Stays 0 until the first fix, so getLastLocation reports the same values as a real position
     * at 0, 0.
     */
    private static double lat = 0;
    private static double lng = 0;
    /**
     * A single shared instance, so repeated startLocation calls re-register the same listener and
     * one stopLocation call removes it.
     */
    private final static LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            updateToNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    /**
     * Without either permission it asks PermHelper to request both, with request code 10000, and
     * returns without registering, so the caller has to call again once the permission is granted.
     */
    public static void startLocation(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermHelper.requestPermissions(context, "权限申请", 10000, PERMISSIONS);
            return;
        }
        if (PermHelper.hasPermissions(context, PERMISSIONS)) {
            LocationManager tm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);


            if (tm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                String Provider = LocationManager.GPS_PROVIDER;
                tm.requestLocationUpdates(Provider, 3000, 0, mLocationListener);
                // The returned last-known location is not stored, so it does not change lat or
                // lng; only listener callbacks do.
                tm.getLastKnownLocation(Provider);

            } else {
                tm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, mLocationListener);
                tm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } else {
            Log.e(TAG, "应用未授权，请在页面中申请");
        }
    }

    public static void stopLocation(Context context) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
    }

    /**
     * A null location leaves lat and lng unchanged and replaces the text with a different message;
     * the location is returned unchanged either way.
     */
    private static Location updateToNewLocation(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            locationString = "纬度:" + lat + "\n" + "经度:" + lng;
            System.out.println("经度：" + lng + "纬度：" + lat);
        } else {
            locationString = "无法获取地理信息，请稍后...";
        }
        return location;
    }

    /**
     * Fills the given object with lat, lng and content from the static fields and returns that
     * same object. The permission request and last-known lookups here do not change those fields,
     * so the values come only from earlier listener updates.
     */
    public static JSONObject getLastLocation(Context context, JSONObject jsonObject) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermHelper.requestPermissions(context, "权限申请", 10000, PERMISSIONS);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else {
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        try {
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("content", locationString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
