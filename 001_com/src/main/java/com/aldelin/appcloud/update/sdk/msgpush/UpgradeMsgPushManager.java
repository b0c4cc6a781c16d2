package com.aldelin.appcloud.update.sdk.msgpush;

/**
 * The user the push channel is logged in as, sent with each upgrade check (Condition).
 */
public class UpgradeMsgPushManager {
    private static final UpgradeMsgPushManager INSTANCE = new UpgradeMsgPushManager();
    private volatile String currUserName;

    public static UpgradeMsgPushManager getInstance() {
        return INSTANCE;
    }

    public String getCurrUserName() {
        return currUserName;
    }

    public void setCurrUserName(String currUserName) {
        this.currUserName = currUserName;
    }
}
