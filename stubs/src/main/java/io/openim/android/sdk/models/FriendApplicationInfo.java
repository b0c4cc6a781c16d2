/*
 * Stand-in for the OpenIM Android SDK (not served): a friend application.
 */
package io.openim.android.sdk.models;

public class FriendApplicationInfo {
    private String fromUserID;
    private String toUserID;
    private String reqMsg;

    public String getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(String fromUserID) {
        this.fromUserID = fromUserID;
    }

    public String getToUserID() {
        return toUserID;
    }

    public void setToUserID(String toUserID) {
        this.toUserID = toUserID;
    }

    public String getReqMsg() {
        return reqMsg;
    }

    public void setReqMsg(String reqMsg) {
        this.reqMsg = reqMsg;
    }

}
