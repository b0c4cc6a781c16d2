package com.aldelin.appcloud.update.sdk.patch.model;

/**
 * 补丁升级推送消息（appPatchUpgrade）的内容，字段名与补丁检测接口返回的 data 相同
 */
public class PatchUpdateRespVo {
	/** 补丁包对应的应用版本号 */
	private int appVersionCode;
	/** 补丁版本号 */
	private int versionCode;
	private String versionName;
	private String updateUrl;
	private String updateContent;
	private String md5;
	private String areaCode;
	private boolean forced;
	private boolean ignore;
	/** 是否尽快检测（5 分钟内，否则 1 小时内） */
	private boolean immediatelyCheck;

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public String getMd5() {
		return md5;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public boolean isForced() {
		return forced;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public boolean isImmediatelyCheck() {
		return immediatelyCheck;
	}
}
