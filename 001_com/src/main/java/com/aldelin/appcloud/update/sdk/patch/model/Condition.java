/*
 * Collects the device, network, location and user attributes that go with a patch update request,
 * in a Gson-annotated bean. createCondition builds one instance from PatchUpgradeConfig's context,
 * the device and location helpers, the stored current patch code and the user name held by
 * UpgradePatchMsgPushManager. It returns null when PatchUpgradeConfig has no context. Location
 * fields are filled only when a current location is available.
 */
package com.aldelin.appcloud.update.sdk.patch.model;

import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.library.deviceutils.LocationCommonUtil;
import com.aldelin.appcloud.update.sdk.patch.PatchCodeSp;
import com.aldelin.appcloud.update.sdk.patch.PatchUpgradeConfig;
import com.aldelin.appcloud.update.sdk.patch.msgpush.UpgradePatchMsgPushManager;

import java.util.Random;

public class Condition {
	/** 通过随机数控制升级 */
	private int rand;
	/**
	 * Filled by createCondition with the WiFi local IP address from DeviceCommonUtil.
	 */
	private String ip;
	private String isp;
	/** 是否是开发版本 */
	private boolean dev;
	/** 当前补丁包版本 */
	@SerializedName("app_version_code")
	private int patchVersionCode;
	/** 当前经纬度 */
	private double lat;
	private double lng;
	/** 地址 区域 */
	private String area;
	/** 设备型号 */
	private String model;
	/** 设备标识 */
	private String m2;
	/** 网络类型 */
	private String nt;

	/**
	 * Copied from UpgradePatchMsgPushManager when the condition is created, so it is null unless
	 * setCurrUserName was called there beforehand.
	 */
	private String currUserName;

	public int getRand() {
		return this.rand;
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
		return this.area;
	}

	public int getPatchVersionCode() {
		return patchVersionCode;
	}

	public void setPatchVersionCode(int patchVersionCode) {
		this.patchVersionCode = patchVersionCode;
	}

	public String getCurrUserName() {
		return currUserName;
	}

	public void setCurrUserName(String currUserName) {
		this.currUserName = currUserName;
	}

	/**
	 * 创建Condition对象 能获取位置信息 那么就获取(不保证取得到区域信息)
	 */
	public final static Condition createCondition() {
		// Every later step reads this context, so callers must handle a null Condition when the
		// config has not been given one.
		if (PatchUpgradeConfig.getContext() == null) {
			return null;
		}
		Condition condition = new Condition();
		condition.setDev(PatchUpgradeConfig.isDev());
		// The value lies in [0, range): a range of 100 gives 0 to 99. Random.nextInt throws
		// IllegalArgumentException when the range is zero or negative.
		condition.setRand(new Random().nextInt(PatchUpgradeConfig
				.getRandomRange()));
		condition.setIp(DeviceCommonUtil.getWIFILocalIpAddress(
				PatchUpgradeConfig.getContext(), false));
		condition.setIsp(DeviceCommonUtil.getSimOperator(PatchUpgradeConfig
				.getContext()));
		condition.setModel(Build.MODEL);
		condition.setM2(DeviceCommonUtil.getDeviceId());
		condition.setNt(DeviceCommonUtil.getDetailNetworkType(
				PatchUpgradeConfig.getContext()));
		Log.w("AppUpgrade", "升级检测的随机数:" + condition.getRand());
		// Serialized under "app_version_code" and taken from the PatchCodeSp store, not from the
		// installed APK.
		condition
				.setPatchVersionCode(PatchCodeSp.getInstance().getCurrentPatchCode());
		Location location = LocationCommonUtil.getInstance(
				PatchUpgradeConfig.getContext()).getCurrentLocation();
		// Without a location, lat and lng stay 0.0 and area stays null. This differs from the
		// empty string set when only the address lookup fails.
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			condition.setLat(lat);
			condition.setLng(lng);
			Address address = LocationCommonUtil.getInstance(
					PatchUpgradeConfig.getContext()).getAddress(
					PatchUpgradeConfig.getContext(), lat, lng);
			// An empty string marks a failed reverse geocode. getAdminArea itself may still return
			// null for an address that has no admin area.
			condition.setArea(address == null ? "" : address.getAdminArea());
		}
		// 获取当前用户名
		String currUserName = UpgradePatchMsgPushManager.getInstance().getCurrUserName();
		condition.setCurrUserName(currUserName);
		return condition;
	}
}
