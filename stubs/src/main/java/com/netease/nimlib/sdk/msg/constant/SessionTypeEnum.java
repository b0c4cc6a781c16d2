/*
 * Stand-in for the NetEase IM SDK (NIM), served only with native code for Android devices and
 * backed by NetEase's own servers: a plain client that lets the app's code run. Session types.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P(0), Team(1);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
