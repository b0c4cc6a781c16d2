/* Stand-in for the OpenIM Android SDK (not served): turns a custom message's data into an object. */
package io.openim.android.sdk.msg.custom;

public interface CustomMsgParser {
    Object parse(String data);
}
