/*
 * Gathers device and app facts into one Condition: IP, operator, model, device ID, network type,
 * location and area, app and SDK version codes, a random number, the dev flag and the current user
 * name. createCondition is the factory that fills it. It reads the shared Context and settings
 * from AppUpgradeConfig, queries the device helper classes and the push manager, and returns null
 * when no Context has been set. AppUpgradeConfig must therefore be set up before any call. When no
 * current location is available, lat and lng stay at 0.0 and area stays null.
 */
package com.aldelin.appcloud.update.sdk.model;

import android.location.Address;
import android.location.Location;
import android.os.Build;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.library.deviceutils.LocationCommonUtil;
import com.aldelin.appcloud.library.deviceutils.PackageCommonUtils;
import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.msgpush.UpgradeMsgPushManager;

import java.util.Random;

/**
 * 查询更新的条件
 */
public class Condition {

    /**
     * IP
     */
    private String ip;

    /**
     * 是否是开发或测试机
     */
    private boolean dev;

    /**
     * 运营商
     */
    private String isp;

    /**
     * 设备机型
     */
    private String model;

    /**
     * 设备ID
     */
    private String m2;

    /**
     * 网络类型
     */
    private String nt;

    /**
     * 纬度
     */
    private double lat;

    /**
     * 经度
     */
    private double lng;

    /**
     * 地区
     */
    private String area;

    /**
     * App版本号
     */
    private int appVersionCode;

    /**
     * sdk版本号
     */
    private int repluginVersionCode;

    /**
     * rand 随机数
     */
    private int rand;

    /**当前用户名称*/
    private String currUserName;

    public int getRand() {
        return rand;
    }

    public void setRand(int rand) {
        this.rand = rand;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isDev() {
        return dev;
    }

    public void setDev(boolean dev) {
        this.dev = dev;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getM2() {
        return m2;
    }

    public void setM2(String m2) {
        this.m2 = m2;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public int getRepluginVersionCode() {
        return repluginVersionCode;
    }

    public void setRepluginVersionCode(int repluginVersionCode) {
        this.repluginVersionCode = repluginVersionCode;
    }

    public String getCurrUserName() {
        return currUserName;
    }

    public void setCurrUserName(String currUserName) {
        this.currUserName = currUserName;
    }

    /**
     * 创建Condition
     */
    public final static Condition createCondition() {
        // Every lookup below needs the Context, so without one the method gives up at once and
        // returns null.
        if (AppUpgradeConfig.getContext() == null) return null;
        Condition condition = new Condition();
        condition.setDev(AppUpgradeConfig.isDev());
        // Random.nextInt(bound) returns 0 to bound minus 1 and throws IllegalArgumentException if
        // bound is not positive; a range of 100 gives a rand from 0 to 99.
        condition.setRand(new Random().nextInt(AppUpgradeConfig.getRandomRange()));
        condition.setIp(DeviceCommonUtil.getWIFILocalIpAddress(AppUpgradeConfig.getContext(), false));
        condition.setIsp(DeviceCommonUtil.getSimOperator(AppUpgradeConfig.getContext()));
        condition.setModel(Build.MODEL);
        condition.setM2(DeviceCommonUtil.getDeviceId());
        condition.setNt(DeviceCommonUtil.getDetailNetworkType(AppUpgradeConfig.getContext()));
        // Reads the version code of the host app's own package, the same lookup AppInfo.create
        // performs.
        condition.setAppVersionCode(PackageCommonUtils.getPackageVersionCode(AppUpgradeConfig.getContext(), AppUpgradeConfig.getContext().getPackageName()));
        condition.setRepluginVersionCode(AppUpgradeConfig.getSDKVersion());
        // A null location skips the whole block below, leaving lat, lng and area at their
        // defaults.
        Location location = LocationCommonUtil.getInstance(AppUpgradeConfig.getContext()).getCurrentLocation();
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            condition.setLat(lat);
            condition.setLng(lng);
            Address address = LocationCommonUtil.getInstance(AppUpgradeConfig.getContext()).getAddress(AppUpgradeConfig.getContext(), lat, lng);
            // A failed reverse lookup stores an empty string rather than null, but getAdminArea
            // itself can still return null when the address lacks that field.
            condition.setArea(address == null ? "" : address.getAdminArea());
        }
        //获取当前用户名称
        String currUserName = UpgradeMsgPushManager.getInstance().getCurrUserName();
        // The user name comes from the push manager singleton, so it reflects whatever user that
        // manager holds at the moment of the call.
        condition.setCurrUserName(currUserName);
        return condition;
    }
}
