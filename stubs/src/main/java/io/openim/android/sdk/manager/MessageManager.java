/* Stand-in for the OpenIM Android SDK (not served): creating, sending and querying messages. */
package io.openim.android.sdk.manager;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.openim.android.sdk.LocalStore;
import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.models.CustomElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.OfflinePushInfo;
import io.openim.android.sdk.models.ReadReceiptInfo;
import io.openim.android.sdk.models.UserInfo;
import io.openim.android.sdk.utils.JsonUtil;

public class MessageManager {
    private static final Type MESSAGES = new TypeToken<List<Message>>() { }.getType();
    private final OpenIMClient client;
    private OnAdvanceMsgListener listener;

    public MessageManager(OpenIMClient client) {
        this.client = client;
    }

    public void setAdvancedMsgListener(OnAdvanceMsgListener listener) {
        this.listener = listener;
    }

    private Message create(int contentType, String content) {
        Message m = new Message();
        m.setClientMsgID(UUID.randomUUID().toString().replace("-", ""));
        m.setSendID(client.getLoginUserID());
        UserInfo self = client.userInfoManager.self;
        if (self != null) {
            m.setSenderNickname(self.getNickname());
            m.setSenderFaceUrl(self.getFaceURL());
        }
        m.setCreateTime(System.currentTimeMillis());
        m.setSendTime(m.getCreateTime());
        m.setMsgFrom(100);
        m.setPlatformID(2);
        m.setStatus(1);
        m.setContentType(contentType);
        m.setContent(content);
        return m;
    }

    public Message createTextMessage(String text) {
        return create(101, text);
    }

    public Message createCustomMessage(String data, String extension, String description) {
        CustomElem elem = new CustomElem();
        elem.setData(data);
        elem.setExtension(extension);
        elem.setDescription(description);
        Message m = create(110, JsonUtil.toString(elem));
        m.setCustomElem(elem);
        return m;
    }

    public Message createForwardMessage(Message message) {
        Object elem = elemOf(message);
        Message m = create(message.getContentType(), elem == null ? message.getContent() : JsonUtil.toString(elem));
        m.parseToElem();
        return m;
    }

    /** Sends to a user (recvID) or a group (groupID); the server's copy comes back on success. */
    public void sendMessage(OnMsgSendCallback callback, Message message, String recvID, String groupID,
                            OfflinePushInfo offlinePushInfo) {
        boolean group = groupID != null && !groupID.isEmpty();
        message.setSendID(client.getLoginUserID());
        message.setRecvID(group ? null : recvID);
        message.setGroupID(group ? groupID : null);
        message.setSessionType(group ? 2 : 1);
        message.setOfflinePush(offlinePushInfo);
        Object elem = elemOf(message);
        if (elem != null) {
            message.setContent(JsonUtil.toString(elem));
        }
        LocalStore store = client.store();
        if (store != null) {
            store.save(message);
        }
        client.call("sendMessage", OpenIMClient.args("message", message), Message.class, new OnBase<Message>() {
            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onSuccess(Message data) {
                callback.onProgress(100);
                callback.onSuccess(data);
            }
        }, sent -> {
            sent.parseToElem();
            if (client.store() != null) {
                client.store().save(sent);
            }
        });
    }

    private static Object elemOf(Message m) {
        switch (m.getContentType()) {
            case 102: return m.getPictureElem();
            case 103: return m.getSoundElem();
            case 104: return m.getVideoElem();
            case 105: return m.getFileElem();
            case 109: return m.getLocationElem();
            case 110: return m.getCustomElem();
            default: return null;
        }
    }

    /** Keeps a message only in the local cache; the stored message comes back as JSON. */
    public void insertSingleMessageToLocalStorage(OnBase<String> base, Message message, String recvID, String sendID) {
        if (message.getClientMsgID() == null) {
            message.setClientMsgID(UUID.randomUUID().toString().replace("-", ""));
        }
        if (message.getSendID() == null) {
            message.setSendID(sendID);
        }
        LocalStore store = client.store();
        if (store == null) {
            client.post(() -> base.onError(10004, "not logged in"));
            return;
        }
        store.save(message);
        String json = JsonUtil.toString(message);
        client.post(() -> base.onSuccess(json));
    }

    public void revokeMessage(OnBase<String> base, Message message) {
        client.call("revokeMessage", OpenIMClient.args("clientMsgID", message.getClientMsgID()), String.class, base,
                r -> {
                    if (client.store() != null) {
                        client.store().revoke(message.getClientMsgID());
                    }
                });
    }

    public void deleteMessageFromLocalStorage(OnBase<String> base, Message message) {
        client.call("deleteMessage", OpenIMClient.args("clientMsgID", message.getClientMsgID()), String.class, base,
                r -> {
                    if (client.store() != null) {
                        client.store().delete(message.getClientMsgID());
                    }
                });
    }

    /** Up to count messages of the chat sent before startMsg (or the latest), oldest first. */
    public void getHistoryMessageList(OnBase<List<Message>> base, String userID, String groupID, Message startMsg, int count) {
        client.call("getHistory", OpenIMClient.args("userID", userID, "groupID", groupID,
                "startClientMsgID", startMsg == null ? null : startMsg.getClientMsgID(), "count", count), MESSAGES, base,
                (List<Message> list) -> {
                    for (Message m : list) {
                        m.parseToElem();
                        if (client.store() != null) {
                            client.store().save(m);
                        }
                    }
                });
    }

    /** Marks the given messages from userID as read (all of them with an empty list). */
    public void markC2CMessageAsRead(OnBase<String> base, String userID, List<String> msgIDList) {
        client.call("markC2CRead", OpenIMClient.args("userID", userID, "msgIDList", msgIDList), String.class, base);
    }

    public void clearC2CHistoryMessage(OnBase<String> base, String userID) {
        clear(base, userID, null);
    }

    public void clearGroupHistoryMessage(OnBase<String> base, String groupID) {
        clear(base, null, groupID);
    }

    private void clear(OnBase<String> base, String userID, String groupID) {
        client.call("clearHistory", OpenIMClient.args("userID", userID, "groupID", groupID), String.class, base,
                r -> {
                    if (client.store() != null) {
                        client.store().clear(client.getLoginUserID(), userID, groupID);
                    }
                });
    }

    public void dispatchNewMessage(Message msg) {
        OnAdvanceMsgListener l = listener;
        if (l != null) {
            client.post(() -> l.onRecvNewMessage(msg));
        }
    }

    public void dispatchReadReceipt(List<ReadReceiptInfo> list) {
        OnAdvanceMsgListener l = listener;
        if (l == null) {
            return;
        }
        List<ReadReceiptInfo> c2c = new ArrayList<>();
        List<ReadReceiptInfo> group = new ArrayList<>();
        for (ReadReceiptInfo info : list) {
            (info.getSessionType() == 2 ? group : c2c).add(info);
        }
        client.post(() -> {
            if (!c2c.isEmpty()) {
                l.onRecvC2CReadReceipt(c2c);
            }
            if (!group.isEmpty()) {
                l.onRecvGroupMessageReadReceipt(group);
            }
        });
    }

    public void dispatchRevoked(String msgID) {
        OnAdvanceMsgListener l = listener;
        if (l != null) {
            client.post(() -> l.onRecvMessageRevoked(msgID));
        }
    }
}
