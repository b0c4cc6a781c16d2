package com.aldelin.appcloud.track.util;

import android.content.Context;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;

/**
 * Whether this device is in the remote config's keep-screen-on whitelist.
 */
public class MatchWhiteList {

    public static boolean isInWhiteList(Context context) {
        String deviceName = DeviceCommonUtil.getDeviceName();
        if (deviceName == null || deviceName.length() == 0) {
            return false;
        }
        return SharedPreferencesConfig.getInstance(context).getForbidOffScreenWhitelist().contains(deviceName + ",");
    }
}
