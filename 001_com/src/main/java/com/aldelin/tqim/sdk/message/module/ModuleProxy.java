package com.aldelin.tqim.sdk.message.module;

import io.openim.android.sdk.models.Message;

/**
 * What the chat panels ask of the screen that hosts them.
 */
public interface ModuleProxy {
    boolean sendMessage(Message message);

    boolean sendMessage(Message message, String userId, String groupId);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void onItemFooterClick(Message message);
}
