package com.aldelin.appcloud.h5container.ability.model;

/**
 * The splash image to fetch and show on the next start.
 */
public class SplashInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
