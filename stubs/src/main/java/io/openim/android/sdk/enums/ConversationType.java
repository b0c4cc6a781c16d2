/* Stand-in for the OpenIM Android SDK (not served): the conversation (session) types. */
package io.openim.android.sdk.enums;

public class ConversationType {
    public static final int SINGLE_CHAT = 1;
    public static final int GROUP_CHAT = 2;
}
