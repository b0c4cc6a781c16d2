/* Stand-in for the OpenIM Android SDK (not served): the listener of group changes. */
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.GroupApplicationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;

public interface OnGroupListener {
    void onGroupApplicationAccepted(GroupApplicationInfo info);

    void onGroupApplicationAdded(GroupApplicationInfo info);

    void onGroupApplicationDeleted(GroupApplicationInfo info);

    void onGroupApplicationRejected(GroupApplicationInfo info);

    void onGroupInfoChanged(GroupInfo info);

    void onGroupMemberAdded(GroupMembersInfo info);

    void onGroupMemberDeleted(GroupMembersInfo info);

    void onGroupMemberInfoChanged(GroupMembersInfo info);

    void onJoinedGroupAdded(GroupInfo info);

    void onJoinedGroupDeleted(GroupInfo info);
}
