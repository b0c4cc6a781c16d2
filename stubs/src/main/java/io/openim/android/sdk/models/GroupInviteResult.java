/*
 * Stand-in for the OpenIM Android SDK (not served): the result of inviting one user.
 */
package io.openim.android.sdk.models;

public class GroupInviteResult {
    private String userID;
    private int result;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

}
