/* Stand-in for the OpenIM Android SDK (not served): friends; the app only listens for changes. */
package io.openim.android.sdk.manager;

import io.openim.android.sdk.listener.OnFriendshipListener;

public class FriendshipManager {
    private OnFriendshipListener listener;

    public void setOnFriendshipListener(OnFriendshipListener listener) {
        this.listener = listener;
    }
}
