/* Stand-in for the OpenIM Android SDK (not served): the logged-in user's conversations. */
package io.openim.android.sdk.manager;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.NotDisturbInfo;

public class ConversationManager {
    private final OpenIMClient client;
    private OnConversationListener listener;

    public ConversationManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnConversationListener(OnConversationListener listener) {
        this.listener = listener;
    }

    /** Pinned conversations first, then by the latest message, newest first. */
    public void getAllConversationList(OnBase<List<ConversationInfo>> base) {
        client.call("getAllConversations", OpenIMClient.args(),
                new TypeToken<List<ConversationInfo>>() { }.getType(), base);
    }

    /** The conversation with a user (sessionType 1) or a group (2); made when there is none yet. */
    public void getOneConversation(OnBase<ConversationInfo> base, String sourceID, long sessionType) {
        client.call("getOneConversation", OpenIMClient.args("sourceID", sourceID, "sessionType", sessionType),
                ConversationInfo.class, base);
    }

    public void getConversationRecvMessageOpt(OnBase<List<NotDisturbInfo>> base, List<String> conversationIDs) {
        client.call("getRecvMessageOpt", OpenIMClient.args("conversationIDs", conversationIDs),
                new TypeToken<List<NotDisturbInfo>>() { }.getType(), base);
    }

    /** opt: 0 receive and notify, 1 don't receive, 2 receive without notifying. */
    public void setConversationRecvMessageOpt(OnBase<String> base, List<String> conversationIDs, int opt) {
        client.call("setRecvMessageOpt", OpenIMClient.args("conversationIDs", conversationIDs, "opt", opt),
                String.class, base);
    }

    public void pinConversation(OnBase<String> base, String conversationID, boolean isPinned) {
        client.call("pinConversation", OpenIMClient.args("conversationID", conversationID, "isPinned", isPinned),
                String.class, base);
    }

    public void deleteConversation(OnBase<String> base, String conversationID) {
        client.call("deleteConversation", OpenIMClient.args("conversationID", conversationID), String.class, base);
    }

    public void markGroupMessageHasRead(OnBase<String> base, String groupID) {
        client.call("markGroupRead", OpenIMClient.args("groupID", groupID), String.class, base);
    }

    public void dispatch(String event, List<ConversationInfo> list) {
        OnConversationListener l = listener;
        if (l != null) {
            client.post(() -> {
                if ("newConversation".equals(event)) {
                    l.onNewConversation(list);
                } else {
                    l.onConversationChanged(list);
                }
            });
        }
    }

    public void dispatchTotalUnread(int count) {
        OnConversationListener l = listener;
        if (l != null) {
            client.post(() -> l.onTotalUnreadMessageCountChanged(count));
        }
    }
}
