package com.aldelin.pat.nim;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

/**
 * The app's handler for vendor push messages; the client's defaults handle them.
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {
}
