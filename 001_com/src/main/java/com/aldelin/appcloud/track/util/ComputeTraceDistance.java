package com.aldelin.appcloud.track.util;

/**
 * Distances in metres between WGS-84 points on a sphere of the earth's mean radius.
 */
public class ComputeTraceDistance {
    private static final double EARTH_RADIUS = 6371008.8;

    public static double computeDistance(double lon1, double lat1, double lon2, double lat2) {
        return distance(lat1, lon1, lat2, lon2);
    }

    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
