/*
 * Serializable settings for voip: a host, a port, a maximum count and a colour string for a
 * waiting page. The numbers start at 0 and the strings start null until their setters run.
 */
package com.aldelin.hostlib.providers.pojo;

import java.io.Serializable;

public class TQVoipConfig implements Serializable {

    private static final long serialVersionUID = 6375730061551977415L;

    private String voipHost;

    private int voipPort;

    private int voipMaxCount;

    private String waitingPageBackgroundColor;

    public String getVoipHost() {
        return voipHost;
    }

    public void setVoipHost(String voipHost) {
        this.voipHost = voipHost;
    }

    /**
     * Returns 0 until set. The setter does no range check, so any int, including a negative one,
     * is kept.
     */
    public int getVoipPort() {
        return voipPort;
    }

    public void setVoipPort(int voipPort) {
        this.voipPort = voipPort;
    }

    public int getVoipMaxCount() {
        return voipMaxCount;
    }

    public void setVoipMaxCount(int voipMaxCount) {
        this.voipMaxCount = voipMaxCount;
    }


    public void setWaitingPageBackgroundColor(String backgroundColor) {
        this.waitingPageBackgroundColor = backgroundColor;
    }

    public String getWaitingPageBackgroundColor() {
        return this.waitingPageBackgroundColor;
    }
}
