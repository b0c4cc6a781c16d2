/* Stand-in for the OpenIM Android SDK (not served): the listener of friend changes. */
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.BlacklistInfo;
import io.openim.android.sdk.models.FriendApplicationInfo;
import io.openim.android.sdk.models.FriendInfo;

public interface OnFriendshipListener {
    void onBlacklistAdded(BlacklistInfo info);

    void onBlacklistDeleted(BlacklistInfo info);

    void onFriendApplicationAccepted(FriendApplicationInfo info);

    void onFriendApplicationAdded(FriendApplicationInfo info);

    void onFriendApplicationDeleted(FriendApplicationInfo info);

    void onFriendApplicationRejected(FriendApplicationInfo info);

    void onFriendInfoChanged(FriendInfo info);

    void onFriendAdded(FriendInfo info);

    void onFriendDeleted(FriendInfo info);
}
