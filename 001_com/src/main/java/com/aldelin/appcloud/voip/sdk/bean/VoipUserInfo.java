package com.aldelin.appcloud.voip.sdk.bean;

/**
 * The local user of the VoIP SDK: id (its push and RTC id), name and organisation.
 */
public class VoipUserInfo {
    public String id;
    public String name;
    public String orgName;

    public VoipUserInfo(String id, String name, String orgName) {
        this.id = id;
        this.name = name;
        this.orgName = orgName;
    }
}
