/*
 * Stand-in for the OpenIM Android SDK (not served): a blocked user.
 */
package io.openim.android.sdk.models;

public class BlacklistInfo {
    private String userID;
    private String nickname;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
