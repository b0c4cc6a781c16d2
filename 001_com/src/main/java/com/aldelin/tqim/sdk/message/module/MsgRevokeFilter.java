package com.aldelin.tqim.sdk.message.module;

import io.openim.android.sdk.models.Message;

/**
 * Says which messages may not be revoked.
 */
public interface MsgRevokeFilter {
    boolean shouldIgnore(Message message);
}
