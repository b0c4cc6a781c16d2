/*
 * Stores one coordinate pair twice, as lon/lat and as x/y, and the setters keep the two pairs
 * equal. It also carries an overlap flag, an optional geohash string and fixed longitude and
 * latitude bounds.
 */
package com.aldelin.appcloud.track.model;

public class MyPoint {
    public static final double MAXLNG = 180;
    public static final double MINLNG = -180;
    public static final double MAXLAT = 90;
    public static final double MINLAT = -90;

    //经度
    public double lon;
    //纬度
    public double lat;
    public double x;
    public double y;

    //判断是不是两个实体有重合点
    private boolean isOverlap = false;

    private String geoHash;


    public MyPoint() {
    }

    /**
     * Reads each argument through its string form, so an Integer 120 becomes 120.0. Null or blank
     * text becomes 0, and text that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    public MyPoint(Object lng, Object lat) {
        this.setLon(lng == null || ("" + lng).trim().equals("") ? 0 : Double.valueOf("" + lng));
        this.setLat(lat == null || ("" + lat).trim().equals("") ? 0 : Double.valueOf("" + lat));
    }


    public void setX(double x) {
        this.setLon(x);//x that means longitude
    }

    public void setY(double y) {
        this.setLat(y);//y that means latitude
    }

    /**
     * Writing lon also writes x, as setLat also writes y, so the pairs only stay equal when
     * callers use these setters; the fields are public and can be assigned directly.
     */
    public void setLon(double lon) {
        this.lon = lon;
        this.x = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
        this.y = lat;
    }


    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public boolean isOverlap() {
        return isOverlap;
    }

    public void setOverlap(boolean overlap) {
        isOverlap = overlap;
    }

    public String getGeoHash() {
        return geoHash;
    }

    public void setGeoHash(String geoHash) {
        this.geoHash = geoHash;
    }

    @Override
    public String toString() {
        // Shows only lon, lat and geoHash, leaving out x, y and the overlap flag.
        return "MyPoint [lon=" + lon + ", lat=" + lat + ", geoHash=" + geoHash + "]";
    }
}
