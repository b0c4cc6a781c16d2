package com.aldelin.tqim.sdk.message.module;

import io.openim.android.sdk.models.Message;

/**
 * Says which messages may not be forwarded.
 */
public interface MsgForwardFilter {
    boolean shouldIgnore(Message message);
}
