/*
 * Extends the SDK's ConversationType constants with NONE_CHAT, -1, for an unknown conversation.
 */
package com.aldelin.tqim.sdk.message.constant;

import io.openim.android.sdk.enums.ConversationType;

public class ConversationTypeExt extends ConversationType {
    /**
     * 未知
     */
    public static final int NONE_CHAT = -1;
}
