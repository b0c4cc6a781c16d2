/*
 * Turns a custom message's data string into an EventMsg by parsing it as JSON.
 */
package com.aldelin.pat.im.event;

import io.openim.android.sdk.msg.custom.CustomMsgParser;

/**
 * 自定义消息解析器
 */
public class EventMsgParser implements CustomMsgParser {
    @Override
    public Object parse(String data) {
        return new EventMsg(data);
    }

}
