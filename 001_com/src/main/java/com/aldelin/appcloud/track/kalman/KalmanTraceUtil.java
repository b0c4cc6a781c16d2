/*
 * Smooths a track by running GpsTrace's Kalman smoother separately on the latitude and longitude
 * sequences and pairing the results back into points. Both methods follow the same steps and
 * differ only in the point type: copy the coordinates into arrays, pick a smoother order, smooth
 * each axis, then rebuild the list.
 */
package com.aldelin.appcloud.track.kalman;

import com.aldelin.appcloud.track.model.LatLng;
import com.aldelin.appcloud.track.model.TraceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡尔曼滤波器算法工具类
 */
public class KalmanTraceUtil {

    /**
     * 卡尔曼滤波器 --> 数据平滑处理
     *
     * @param list 待处理的点集合
     * @return 处理过后的点集合，出错时返回原集合
     */
    public static List<LatLng> trace(List<LatLng> list) {
        // Null or empty input returns null rather than the input list.
        if (list == null || list.size() == 0) {
            return null;
        }

        //获取点的经度+纬度
        int obsSize = list.size();
        double[] obsLat = new double[obsSize];
        double[] obsLon = new double[obsSize];
        List<LatLng> traceLL = new ArrayList<>();
        try {
            for (int i = 0; i < obsSize; i++) {
                LatLng bdLocation = list.get(i);
                obsLat[i] = bdLocation.latitude;
                obsLon[i] = bdLocation.longitude;
            }
            //计算卡尔曼滤波器系数
            double[] latRes;
            // Starts at order 6 and steps down while the first smoothed latitude is NaN, stopping
            // after order 1. Because p is decremented after each call, p + 1 is the order last
            // used, so longitude runs with the same order. For example, if 6 gives NaN and 5
            // succeeds, p ends at 4 and longitude uses 5. If every order yields NaN, the NaN
            // latitudes are still returned.
            int p = 6;
            do {
                latRes = GpsTrace.trace(obsLat, p);
                p--;
            } while (Double.isNaN(latRes[0]) && p > 0);

            double[] lonRes = GpsTrace.trace(obsLon, p + 1);

            //将纠偏的结果存入到点的集合并且返回
            for (int i = 0; i < latRes.length; i++) {
                traceLL.add(new LatLng(latRes[i], lonRes[i]));
            }
            return traceLL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception falls back to the original list unchanged. A single point is one such
        // case, because GpsTrace then reads s[n-2].
        return list;
    }

    /**
     * 卡尔曼滤波器 --> 数据平滑处理
     *
     * @param list 待处理的点集合
     * @return 处理过后的点集合，出错时返回原集合
     */
    public static List<TraceEntity> traceLocation(List<TraceEntity> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        //获取点的经度+纬度
        int obsSize = list.size();
        double[] obsLat = new double[obsSize];
        double[] obsLon = new double[obsSize];
        List<TraceEntity> traceLL = new ArrayList<>();
        try {
            for (int i = 0; i < obsSize; i++) {
                TraceEntity bdLocation = list.get(i);
                obsLat[i] = bdLocation.centerLat;
                obsLon[i] = bdLocation.centerLon;
            }
            //计算卡尔曼滤波器系数
            double[] latRes;
            // Same order search as in trace, with p + 1 again reused for longitude.
            int p = 6;
            do {
                latRes = GpsTrace.trace(obsLat, p);
                p--;
            } while (Double.isNaN(latRes[0]) && p > 0);

            double[] lonRes = GpsTrace.trace(obsLon, p + 1);

            //将纠偏的结果存入到点的集合并且返回
            for (int i = 0; i < latRes.length; i++) {
                // Only centerLat and centerLon are set from the results; other fields of the input
                // entities are not carried over.
                TraceEntity mBDLocation = new TraceEntity();
                mBDLocation.centerLat = latRes[i];
                mBDLocation.centerLon = lonRes[i];
                traceLL.add(mBDLocation);
            }
            return traceLL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
