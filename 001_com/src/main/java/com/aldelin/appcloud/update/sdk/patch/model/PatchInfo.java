/*
 * Describes the installed application (package name, version code and name, area code) for the
 * JSON sent with a patch request. create fills everything but areaCode from the given Context.
 * equals treats two instances as equal only by package name.
 */
package com.aldelin.appcloud.update.sdk.patch.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.aldelin.appcloud.library.deviceutils.PackageCommonUtils;

public class PatchInfo {
	@SerializedName("package_name")
	private String packageName;
	@SerializedName("version_code")
	private int versionCode;
	@SerializedName("version_name")
	private String versionName;
	@SerializedName("area_code")
	private String areaCode;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// The exact class is compared, so a subclass instance never equals a PatchInfo.
		if (getClass() != obj.getClass()) {
			return false;
		}
		PatchInfo other = (PatchInfo) obj;
		// Two distinct instances whose package names are null are never equal. Only the same
		// reference passes, through the identity check above.
		if (other.packageName == null || this.packageName == null) {
			return false;
		} else {
			return this.packageName.equals(other.getPackageName());
		}
	}

	/**
	 * 创建
	 */
	public static PatchInfo create(Context context) {
		// Returns null rather than throwing when no context is given. areaCode is left unset by
		// this factory.
		if (context == null) {
			return null;
		}
		PatchInfo appInfo = new PatchInfo();
		appInfo.setPackageName(context.getPackageName());
		appInfo.setVersionCode(PackageCommonUtils.getPackageVersionCode(
				context, appInfo.getPackageName()));
		appInfo.setVersionName(PackageCommonUtils.getPackageVersionName(
				context, appInfo.getPackageName()));
		return appInfo;
	}
}
