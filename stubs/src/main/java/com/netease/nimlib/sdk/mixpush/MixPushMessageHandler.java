/*
 * Stand-in for NIM's MixPushMessageHandler: what the app does with vendor push messages.
 */
package com.netease.nimlib.sdk.mixpush;

public interface MixPushMessageHandler {
}
