package com.aldelin.appcloud.trace.utils;

import com.aldelin.appcloud.track.util.GPSUtil;

public class GDCoordinateConvert {

    /**
     * @return {latitude, longitude} in WGS-84 of an AMap (GCJ-02) fix
     */
    public static double[] gcj2WGS(double lat, double lon) {
        return GPSUtil.gcj02ToWgs84(lat, lon);
    }
}
