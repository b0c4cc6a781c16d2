package com.aldelin.tqim.sdk.message.module;

import android.app.Activity;

/**
 * One chat as the panels see it: the screen, the other user or the group, the session type
 * (1 one-to-one, 2 group) and the proxy to the hosting screen.
 */
public class Container {
    public final Activity activity;
    public final String account;
    public final String groupId;
    public final int sessionType;
    public final ModuleProxy proxy;
    public final boolean proxySend;

    public Container(Activity activity, String account, String groupId, int sessionType, ModuleProxy proxy,
                     boolean proxySend) {
        this.activity = activity;
        this.account = account;
        this.groupId = groupId;
        this.sessionType = sessionType;
        this.proxy = proxy;
        this.proxySend = proxySend;
    }
}
