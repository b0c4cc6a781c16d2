package com.aldelin.tqim.sdk.conversation;

import io.openim.android.sdk.models.ConversationInfo;

/**
 * What the host hears from the conversation list, and the digest it gives for special messages.
 */
public interface ConversationCallback {
    void onConversationLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(ConversationInfo conversation);

    /** The digest to show for the conversation's latest message, or null for the default. */
    String getDigestOfTipMsg(ConversationInfo recent);
}
