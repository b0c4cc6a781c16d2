/*
 * Singleton that gets one network-provider location per request and hands it, or null on failure,
 * to a LocationCallback. It reuses currentLocation, else a last known fix under half an hour old,
 * else registers a LocationListener and starts a thread that polls currentLocation up to maxTime
 * times, sleeping timeout ms between checks. The refreshLocation overloads clear currentLocation
 * and set both counters first. Cached and last-known results call back on the caller's thread,
 * polled ones on the main thread.
 */
package com.aldelin.appcloud.library.deviceutils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class LocationCommonUtil {
    private static LocationCommonUtil location;
    private LocationManager locationManager;
    private static final String TAG = LocationCommonUtil.class.getSimpleName();
    private Location currentLocation;
    /**
     * Starts at 1000 ms and 5 checks, so a requestLocationInfo call before any refreshLocation
     * waits at most about 5 seconds.
     */
    private int timeout = 1000; // 每次循环的等待时间(毫秒)
    private int maxTime = 5; // 最大循环次数
    private Handler mHandler;
    private static final long HALF_HOUR = (1000 * 60) * 30; // 上一次定位信息的有效期

    public static synchronized LocationCommonUtil getInstance(Context context) {
        if (location == null) {
            location = new LocationCommonUtil(context);
        }
        return location;
    }


    private LocationCommonUtil(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public interface LocationCallback {
        void locationChanged(Location location, LocationCommonUtil util);
    }

    /**
     * 以当前timeout作为每次循环的等待时间，默认循环10次
     *
     * @param paramLocationCallback
     */
    public void refreshLocation(LocationCallback paramLocationCallback) {
        // Passes the current per-wait timeout times 10 as the total, so each of the 10 waits keeps
        // the same length. The default 1000 gives 10 waits of 1000 ms, and timeout stays 1000.
        refreshLocation(timeout * 10, paramLocationCallback);
    }

    /**
     * 默认设定循环10次
     *
     * @param waitTime 总时长(毫秒)，按循环次数均分
     * @param paramLocationCallback
     */
    public void refreshLocation(int waitTime, LocationCallback paramLocationCallback) {
        refreshLocation(waitTime, 10, paramLocationCallback);
    }

    /**
     * @param waitTime      总时长(毫秒)，按循环次数均分
     * @param maxCycleTimes 循环的最大次数
     * @param paramLocationCallback
     */
    public void refreshLocation(int waitTime, int maxCycleTimes, LocationCallback paramLocationCallback) {
        // A non-positive cycle count falls back to 10, and a non-positive waitTime to a 10000 ms
        // total; integer division splits the total, so waitTime 8000 with 4 cycles gives timeout
        // 2000, and waitTime 25 with 10 gives 2.
        maxTime = maxCycleTimes <= 0 ? 10 : maxCycleTimes;
        timeout = waitTime <= 0 ? 10000 / maxTime : waitTime / maxTime;
        // Dropping the cached fix forces requestLocationInfo to look again instead of returning at
        // once.
        currentLocation = null;
        requestLocationInfo(paramLocationCallback);
    }

    public void requestLocationInfo(LocationCallback paramLocationCallback) {
        if (currentLocation != null) {
            paramLocationCallback.locationChanged(currentLocation, this);
            return;
        }

        try {
            if (locationManager == null) {
                paramLocationCallback.locationChanged(null, this);
                return;
            }

            boolean isProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.d(TAG, "isProviderEnabled=" + isProviderEnabled);
            // Failures from the LocationManager, for example a SecurityException without location
            // permission, land in the catch below and report null.
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastLocation == null) {
                findNewLocation(paramLocationCallback);
                return;
            }
            long locTime = lastLocation.getTime();
            long pastTime = System.currentTimeMillis() - locTime;
            Log.d(TAG, "locTime = " + locTime + "pastTime = " + pastTime);
            // 判断是否在半小时内
            if ((locTime > 0L) && (pastTime > 0L) && (pastTime < HALF_HOUR)) {
                currentLocation = lastLocation;
                paramLocationCallback.locationChanged(lastLocation, this);
            } else {
                // 找一次最新的定位信息
                findNewLocation(paramLocationCallback);
            }
        } catch (Exception ex) {
            paramLocationCallback.locationChanged(null, this);
        }
    }

    private void findNewLocation(final LocationCallback paramLocationCallback) {
        // 重置定位为null
        currentLocation = null;
        final LocationListener listener = new LocationListener() {
            @Override
            public void onStatusChanged(String paramAnonymousString, int paramAnonymousInt, Bundle paramAnonymousBundle) {
                Log.d(TAG, "onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String paramAnonymousString) {
                Log.d(TAG, "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String paramAnonymousString) {
                Log.d(TAG, "onProviderDisabled");
            }

            @Override
            public void onLocationChanged(Location paramAnonymousLocation) {
                Log.d(TAG, "location=" + paramAnonymousLocation);
                if (paramAnonymousLocation != null) {
                    Log.d(TAG, "onLocationChanged=" + paramAnonymousLocation.toString());
                    currentLocation = paramAnonymousLocation;
                    locationManager.removeUpdates(this);
                }
            }
        };
        // 请求定位
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0F, listener, Looper.getMainLooper());

        // Snapshots taken now, so a later refreshLocation that changes maxTime or timeout does not
        // alter this loop.
        final int maxCycleTimes = maxTime;
        final int waitTime = timeout;
        // 开始循环锁定位置
        new Thread() {
            @Override
            public void run() {
                // Checks before each sleep, so with 10 cycles of 1000 ms a failure is reported
                // after about 10 seconds.
                for (int i = 0; i < maxCycleTimes; i++) {
                    Log.d(TAG, "count=" + i);
                    if (currentLocation != null) {
                        // 成功得到定位信息，回调回去
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // currentLocation is read when the runnable runs on the main
                                // thread, not when it was posted.
                                paramLocationCallback.locationChanged(currentLocation, LocationCommonUtil.this);
                            }
                        });
                        return;
                    } else {
                        // 尚未定位到，等待后再检查
                        try {
                            Thread.sleep(waitTime);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag, so each later sleep throws at once and
                            // the remaining cycles finish without waiting.
                            Thread.currentThread().interrupt();
                            e.printStackTrace();
                        }
                    }
                }
                // 定位失败，取消定位监听
                locationManager.removeUpdates(listener);
                // 回调回去
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        paramLocationCallback.locationChanged(null, LocationCommonUtil.this);
                    }
                });
            }
        }.start();
    }

    public Address getAddress(Context context, double paramDouble1, double paramDouble2) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one result; an empty list makes get(0) throw, and that, like a
            // geocoder IOException, is caught, so the method returns null.
            Address localAddress = (Address) geocoder.getFromLocation(paramDouble1, paramDouble2, 1).get(0);
            return localAddress;
        } catch (Throwable localThrowable) {
        }
        return null;
    }
}
