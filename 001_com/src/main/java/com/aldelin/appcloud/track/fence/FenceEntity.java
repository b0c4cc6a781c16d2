package com.aldelin.appcloud.track.fence;

import com.aldelin.appcloud.track.util.TimeUtil;
import com.aldelin.appcloud.track.webview.GisPoint;

import java.util.List;

/**
 * 电子围栏实体类
 * - name 围栏名字
 * - fences 点集合
 * - startDate 开始实效时间
 * - endDate 失效,结束时间
 * - ruleId 围栏所对应的告警的 id
 * - ruleType 围栏所对应的告警的 type
 * - status 是否开启
 */
public class FenceEntity implements Cloneable {

    /** 围栏的主键 id */
    public Long id;
    /** 围栏的名字 */
    public String name;
    /** 围栏的点集合，String 类型 */
    public String fences;
    /** 围栏起始时间 */
    public String startDate;
    /** 围栏失效时间 */
    public String endDate;
    /** 围栏上绑定的告警id */
    public Long ruleId;
    /** 围栏上绑定的告警 type */
    public String ruleType;
    /** 围栏上绑定的去噪参数 */
    public Integer denoise;
    /** 围栏的状态，是否打开 */
    public Integer status;

    /** 围栏停留时间 */
    public Integer leaveTime;
    /** 围栏类型，不参与 json 序列化 */
    public transient String type;
    /** 围栏上的点的集合，不参与 json 序列化 */
    public transient List<GisPoint> gisPoints;
    /** 围栏绘制的时候所需要的几何半径长度 */
    public transient double radius;
    /** 围栏半径距离 */
    public transient double distance;

    /** 数据库的自增 id */
    public transient int _id;

    /**
     * 围栏是否可用
     *
     * @param isStartDate true 需要判断该时间，false 不需要判断该时间
     *
     * @return 是否可用 true 可用 false 不可用
     */
    public boolean isEnable(boolean isStartDate) {
        // A null or 0 status disables the fence whatever its dates are.
        if (status == null || status == 0) {
            return false;
        }
        // Without both dates no time window applies, so an enabled fence stays usable.
        if (startDate == null || endDate == null) {
            return true;
        }
        long startTime = TimeUtil.parseTime(startDate);
        long endTime = TimeUtil.parseTime(endDate);
        // A zero parse result from either date is treated like a missing date.
        if (startTime == 0 || endTime == 0) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // Both branches compare against endTime: usable up to and including the end instant,
        // unusable after it. With isStartDate, it is also unusable before startTime.
        if (isStartDate) { //判断开始时间
            if (startTime == 0 || endTime == 0) {
                return true;
            }
            if (currentTime < startTime || currentTime > endTime) {
                return false;
            } else {
                return true;
            }
        } else {
            if (currentTime > endTime) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Shallow copy: the clone shares the same gisPoints list object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
