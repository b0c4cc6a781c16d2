/* Stand-in for the OpenIM Android SDK (not served): groups and their members. */
package io.openim.android.sdk.manager;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupInviteResult;
import io.openim.android.sdk.models.GroupMemberRole;
import io.openim.android.sdk.models.GroupMembersInfo;

public class GroupManager {
    private final OpenIMClient client;
    private OnGroupListener listener;

    public GroupManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnGroupListener(OnGroupListener listener) {
        this.listener = listener;
    }

    public void createGroup(OnBase<GroupInfo> base, String groupName, String notification, String introduction,
                            String faceURL, int groupType, String ex, List<GroupMemberRole> list) {
        client.call("createGroup", OpenIMClient.args("groupName", groupName, "notification", notification,
                "introduction", introduction, "faceURL", faceURL, "groupType", groupType, "ex", ex, "members", list),
                GroupInfo.class, base);
    }

    public void getGroupsInfo(OnBase<List<GroupInfo>> base, List<String> groupIDs) {
        client.call("getGroupsInfo", OpenIMClient.args("groupIDs", groupIDs),
                new TypeToken<List<GroupInfo>>() { }.getType(), base);
    }

    public void getJoinedGroupList(OnBase<List<GroupInfo>> base) {
        client.call("getJoinedGroups", OpenIMClient.args(), new TypeToken<List<GroupInfo>>() { }.getType(), base);
    }

    /** filter: 0 all, 1 owner, 2 admins, 3 ordinary members. */
    public void getGroupMemberList(OnBase<List<GroupMembersInfo>> base, String groupID, int filter, int offset, int count) {
        client.call("getGroupMembers", OpenIMClient.args("groupID", groupID, "filter", filter, "offset", offset,
                "count", count), new TypeToken<List<GroupMembersInfo>>() { }.getType(), base);
    }

    public void inviteUserToGroup(OnBase<List<GroupInviteResult>> base, String groupID, List<String> uidList, String reason) {
        client.call("inviteToGroup", OpenIMClient.args("groupID", groupID, "userIDs", uidList, "reason", reason),
                new TypeToken<List<GroupInviteResult>>() { }.getType(), base);
    }

    public void quitGroup(OnBase<String> base, String groupID) {
        client.call("quitGroup", OpenIMClient.args("groupID", groupID), String.class, base);
    }

    public void dismissGroup(OnBase<String> base, String groupID) {
        client.call("dismissGroup", OpenIMClient.args("groupID", groupID), String.class, base);
    }

    public void dispatchGroup(String event, GroupInfo info) {
        OnGroupListener l = listener;
        if (l != null) {
            client.post(() -> {
                if ("joinedGroupAdded".equals(event)) {
                    l.onJoinedGroupAdded(info);
                } else if ("joinedGroupDeleted".equals(event)) {
                    l.onJoinedGroupDeleted(info);
                } else {
                    l.onGroupInfoChanged(info);
                }
            });
        }
    }

    public void dispatchMember(String event, GroupMembersInfo info) {
        OnGroupListener l = listener;
        if (l != null) {
            client.post(() -> {
                if ("groupMemberAdded".equals(event)) {
                    l.onGroupMemberAdded(info);
                } else {
                    l.onGroupMemberDeleted(info);
                }
            });
        }
    }
}
