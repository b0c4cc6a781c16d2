package com.aldelin.appcloud.update.sdk.impl;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.update.sdk.AbsUpgradeEventCallback;
import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.model.AppInfo;

import org.lzh.framework.updatepluginlib.aldelin.EventData;

/**
 * Reports the app upgrade flow's events to the app's event report URL.
 */
public class AppUpgradeEventCallback extends AbsUpgradeEventCallback {

    @Override
    public void doEvent(String actionType, int sourceVersionCode, String errmsg) {
        doEvent(actionType, null, sourceVersionCode, errmsg);
    }

    @Override
    public void doEvent(String actionType, String sourceName, int sourceVersionCode, String errmsg) {
        EventData data = new EventData();
        data.setActionType(actionType);
        data.setErrmsg(errmsg);
        data.setAppKey(AppUpgradeConfig.getInstance().getAppKey());
        data.setM2(DeviceCommonUtil.getDeviceId());
        AppInfo appInfo = AppInfo.create(AppUpgradeConfig.getContext());
        if (appInfo != null) {
            data.setPackageName(appInfo.getPackageName());
            data.setVersionCode(appInfo.getVersionCode());
        }
        data.setSourceType("app");
        data.setSourceName(sourceName == null ? data.getPackageName() : sourceName);
        data.setSourceVersionCode(sourceVersionCode);
        sendEvent(AppUpgradeConfig.getInstance().getUrlEventReport(), data);
    }
}
