package com.aldelin.messagecenter.api;

/**
 * Status of a video call sent with MsgApi.callvideo.
 */
public class CallConstant {
    public static final Integer STATUS_OK = 1;
}
