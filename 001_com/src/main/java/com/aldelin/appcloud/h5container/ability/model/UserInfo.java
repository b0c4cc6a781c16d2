package com.aldelin.appcloud.h5container.ability.model;

/**
 * The signed-in user that the host and the pages share.
 */
public class UserInfo {
    public String userName;
    public String passWord;
    public String userId;
    public String appKey;
}
