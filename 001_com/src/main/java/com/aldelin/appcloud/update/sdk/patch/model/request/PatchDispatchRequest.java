/*
 * Request body that bundles the app key, the app description and the device conditions. Gson
 * produces its JSON in toString.
 */
package com.aldelin.appcloud.update.sdk.patch.model.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.aldelin.appcloud.update.sdk.patch.model.Condition;
import com.aldelin.appcloud.update.sdk.patch.model.PatchInfo;

public class PatchDispatchRequest {
	@SerializedName("app_key")
	private String appKey;
	@SerializedName("app_info")
	private PatchInfo PatchInfo;
	/**
	 * Has no SerializedName, so Gson writes it under the field name "conditions".
	 */
	private Condition conditions;

	public Condition getConditions() {
		return conditions;
	}

	public void setConditions(Condition conditions) {
		this.conditions = conditions;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public PatchInfo getPatchInfo() {
		return PatchInfo;
	}

	public void setPatchInfo(PatchInfo PatchInfo) {
		this.PatchInfo = PatchInfo;
	}

	@Override
	public String toString() {
		// Builds a new default Gson on each call, and that Gson leaves null fields out of the
		// JSON.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
