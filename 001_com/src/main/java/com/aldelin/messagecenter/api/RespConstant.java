package com.aldelin.messagecenter.api;

/**
 * Status codes of call replies; com.aldelin.message.RespConstantExtend adds the call-specific ones.
 */
public class RespConstant {
    public static final Integer STATUS_OK = 0;

    public static final Integer STATUS_REFUSE = 1;
}
