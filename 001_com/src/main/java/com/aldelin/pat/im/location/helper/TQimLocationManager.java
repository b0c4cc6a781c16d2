package com.aldelin.pat.im.location.helper;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务状态
 */
public class TQimLocationManager {

    /**
     * Whether the device's GPS or network location is switched on.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
