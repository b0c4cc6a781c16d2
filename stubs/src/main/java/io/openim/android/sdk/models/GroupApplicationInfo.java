/*
 * Stand-in for the OpenIM Android SDK (not served): an application to join a group.
 */
package io.openim.android.sdk.models;

public class GroupApplicationInfo {
    private String groupID;
    private String userID;
    private String reqMsg;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getReqMsg() {
        return reqMsg;
    }

    public void setReqMsg(String reqMsg) {
        this.reqMsg = reqMsg;
    }

}
