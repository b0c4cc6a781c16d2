package com.aldelin.appcloud.trace.utils;

import com.amap.api.location.AMapLocation;
import com.aldelin.appcloud.trace.model.WGSLocation;

public class GDConvertUtil {

    public static WGSLocation convert(AMapLocation location) {
        double[] wgsArr = new double[2];
        final WGSLocation gdCurrentLocation = new WGSLocation();
        // On a nonzero error code latitude and longitude stay 0.0; the other fields are still
        // copied from the location.
        if (location.getErrorCode() == 0) {
            wgsArr = GDCoordinateConvert.gcj2WGS(location.getLatitude(),
                    location.getLongitude());
        }
        gdCurrentLocation.latitude = wgsArr[0];
        gdCurrentLocation.longitude = wgsArr[1];
        // Stamped with the device clock at conversion time, not with the time of the fix.
        gdCurrentLocation.locTime = System.currentTimeMillis();
        gdCurrentLocation.locType = location.getLocationType();
        gdCurrentLocation.address = location.getAddress();
        gdCurrentLocation.speed = location.getSpeed();
        gdCurrentLocation.altitude = location.getAltitude();
        return gdCurrentLocation;
    }
}
