package com.aldelin.appcloud.msgpush.sdk.listener;

import com.aldelin.messagecenter.api.Result;

/**
 * Called with the send API's reply to MsgPushManager.sendMsg (null when the reply is unreadable).
 */
public interface ISendListener {
    void call(Result result);
}
