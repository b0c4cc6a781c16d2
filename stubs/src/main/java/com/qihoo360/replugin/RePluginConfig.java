/*
 * Stand-in for RePlugin (not served by any registry): the host's settings for the plug-in framework.
 */
package com.qihoo360.replugin;

public class RePluginConfig {
    private boolean useHostClassIfNotFound;
    private boolean verifySign;
    private RePluginEventCallbacks eventCallbacks;

    public RePluginConfig setUseHostClassIfNotFound(boolean use) {
        useHostClassIfNotFound = use;
        return this;
    }

    public boolean isUseHostClassIfNotFound() {
        return useHostClassIfNotFound;
    }

    public RePluginConfig setVerifySign(boolean verify) {
        verifySign = verify;
        return this;
    }

    public boolean getVerifySign() {
        return verifySign;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks callbacks) {
        eventCallbacks = callbacks;
        return this;
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }
}
