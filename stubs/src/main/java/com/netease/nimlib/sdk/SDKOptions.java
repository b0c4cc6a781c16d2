/*
 * Stand-in for NIM's SDKOptions (the NIM SDK is served only with native code for devices): the
 * settings a client starts with.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class SDKOptions {
    public String sdkStorageRootPath;
    public MixPushConfig mixPushConfig;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
