package com.aldelin.tqim.sdk.message.constant;

/**
 * Whether a message was sent (Out) or received (In) by the logged-in user.
 */
public enum MsgDirectionEnum {
    Out,
    In
}
