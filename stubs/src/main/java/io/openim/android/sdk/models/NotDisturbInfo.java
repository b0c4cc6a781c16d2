/*
 * Stand-in for the OpenIM Android SDK (not served): the receive option of a conversation.
 */
package io.openim.android.sdk.models;

public class NotDisturbInfo {
    private String conversationId;
    private int result;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

}
