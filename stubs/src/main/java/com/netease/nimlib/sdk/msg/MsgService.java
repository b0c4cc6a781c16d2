/*
 * Stand-in for the NetEase IM SDK (NIM), served only with native code for Android devices and
 * backed by NetEase's own servers: a plain client that lets the app's code run. The message service.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

public interface MsgService {
    void sendCustomNotification(CustomNotification notification);
}
