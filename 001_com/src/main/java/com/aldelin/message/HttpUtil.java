package com.aldelin.message;

/**
 * MessageHelper's poster: the push SDK's HttpUtil (sendMsg posts the JSON and reads the Result).
 */
public class HttpUtil extends com.aldelin.appcloud.msgpush.sdk.util.HttpUtil {
}
