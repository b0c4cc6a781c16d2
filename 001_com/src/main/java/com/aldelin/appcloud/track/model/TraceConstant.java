/*
 * Holds tracking timing values in milliseconds and a distance threshold. The pack periods and
 * first delay are non-final statics, so any code can reassign them.
 */
package com.aldelin.appcloud.track.model;

public class TraceConstant {
    //轨迹采集间隔 单位：毫秒
    public static final int gatherPeriod = 2000;

    //打包发送的时间周期 单位：毫秒
    public static long gatherTracePackPeriod = 120000;
    public static long packFirstDelay = 10000;

    public static long currentTracePackPeriod = 120000;

    //缓存集合中垃圾坐标与有效坐标的判断阈值
    public static  final double distanceThreshold = 2;

}
