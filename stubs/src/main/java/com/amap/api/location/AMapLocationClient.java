/*
 * Stand-in for the AMap location SDK's client (com.amap.api.location). The served SDK needs its
 * own cloud service and bound service process to locate and delivers nothing on this machine; this
 * client reads the platform's LocationManager instead (GPS, and the network provider unless the
 * mode is Device_Sensors) and reports each fix in the GCJ-02 datum, as the SDK does in China.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        stopLocation();
        started = true;
        try {
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                        || (option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                        && !LocationManager.GPS_PROVIDER.equals(provider))) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
            failed.setErrorCode(12);
            if (listener != null) {
                listener.onLocationChanged(failed);
            }
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(platformListener);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
        // the host's foreground service already keeps the process running
    }

    private void deliver(Location wgs) {
        AMapLocation fix = new AMapLocation(wgs);
        double[] gcj = Gcj02.fromWgs84(wgs.getLatitude(), wgs.getLongitude());
        fix.setLatitude(gcj[0]);
        fix.setLongitude(gcj[1]);
        fix.setLocationType(LocationManager.GPS_PROVIDER.equals(wgs.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }
}
