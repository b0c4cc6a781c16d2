package com.aldelin.appcloud.h5container.sdk.eventbus;

import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;

/**
 * Posted on EventBus after an H5 app install: type 0 with the installed app, type 1 with the
 * failure message.
 */
public class CheckH5APPEvent {
    public int type;
    public H5AppBaseData data;
    public String msg;
}
