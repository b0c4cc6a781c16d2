package com.aldelin.appcloud.h5container.sdk.eventbus;

/**
 * Asks the container page to load a URL (the page's gotoUrl).
 */
public class LoadUrlEvent {
    public String url;
}
