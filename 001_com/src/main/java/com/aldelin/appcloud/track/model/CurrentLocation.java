package com.aldelin.appcloud.track.model;

/**
 * The latest WGS-84 fix of the location service, shared by the whole process.
 */
public class CurrentLocation {
    public static String taskId;
    public static long locTime;
    public static double latitude;
    public static double longitude;
    public static int locType;
    public static String address;
    public static float speed;
    public static double altitude;
    public static float direction;
    public static String operators;
}
