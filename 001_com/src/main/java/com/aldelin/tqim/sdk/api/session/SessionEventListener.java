/*
 * Callbacks for a tap on a message's avatar, a long press on it, and a tap on its read-receipt
 * view, each given the context and the message.
 */
package com.aldelin.tqim.sdk.api.session;

import android.content.Context;

import io.openim.android.sdk.models.Message;

public interface SessionEventListener {
    /**
     * 点击头像
     */
    void onAvatarClicked(Context context, Message message);

    /**
     * 长按头像
     */
    void onAvatarLongClicked(Context context, Message message);

    /**
     * 已读未读界面
     */
    void onAckMsgClicked(Context context, Message message);
}
