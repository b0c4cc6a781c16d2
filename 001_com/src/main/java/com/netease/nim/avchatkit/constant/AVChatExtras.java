package com.netease.nim.avchatkit.constant;

/**
 * Intent extras of the call kit's screens.
 */
public class AVChatExtras {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static final String EXTRA_TEAM_DATA = "team_data";
}
