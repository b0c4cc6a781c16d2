/*
 * Stand-in for the OpenIM Android SDK (not served): a member and role given when a group is created.
 */
package io.openim.android.sdk.models;

public class GroupMemberRole {
    private String userID;
    private int roleLevel;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

}
