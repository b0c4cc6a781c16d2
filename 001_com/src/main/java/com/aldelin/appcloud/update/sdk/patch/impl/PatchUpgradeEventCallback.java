/*
 * Reports patch events to the server. The three-argument overload forwards with a null source
 * name. The full overload builds an EventData tagged "patch", holding the app key, device id,
 * package name and version code, and sends it to PatchUpgradeConfig's event report URL through
 * sendEvent.
 */
package com.aldelin.appcloud.update.sdk.patch.impl;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.update.sdk.AbsUpgradeEventCallback;
import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.model.AppInfo;
import com.aldelin.appcloud.update.sdk.patch.PatchUpgradeConfig;

import org.lzh.framework.updatepluginlib.aldelin.EventData;

public class PatchUpgradeEventCallback extends AbsUpgradeEventCallback {

    @Override
    public void doEvent(String actionType, int sourceVersionCode, String errmsg) {
        this.doEvent(actionType, null, sourceVersionCode, errmsg);
    }

    @Override
    public void doEvent(String actionType, String sourceName, int sourceVersionCode, String errmsg) {
        EventData mEventData = new EventData();
        mEventData.setActionType(actionType);
        mEventData.setErrmsg(errmsg);
        mEventData.setAppKey(PatchUpgradeConfig.getInstance().getAppKey());
        mEventData.setM2(DeviceCommonUtil.getDeviceId());
        // AppInfo comes from AppUpgradeConfig's context. When it is null, the package name,
        // version code and source name all stay unset.
        AppInfo mAppInfo = AppInfo.create(AppUpgradeConfig.getContext());
        if (mAppInfo != null) {
            mEventData.setPackageName(mAppInfo.getPackageName());
            mEventData.setVersionCode(mAppInfo.getVersionCode());
        }
        mEventData.setSourceType("patch");
        mEventData.setSourceName(mEventData.getPackageName());
        mEventData.setSourceVersionCode(sourceVersionCode);
        sendEvent(PatchUpgradeConfig.getInstance().getUrlEventReport(), mEventData);
    }

}
