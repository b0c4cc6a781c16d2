package com.aldelin.appcloud.h5container.sdk.eventbus;

import com.aldelin.appcloud.lib.common.eventbus.IAldelinEvent;

/**
 * Asks the container page to load a URL (the page's gotoUrl).
 */
public class LoadUrlEvent implements IAldelinEvent {
    public String url;
}
