package com.aldelin.tqim.sdk.message.module.list;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.util.Handlers;
import com.aldelin.tqim.sdk.listener.MessageObserve;
import com.aldelin.tqim.sdk.listener.Observer;
import com.aldelin.tqim.sdk.listener.RequestCallbackWrapper;
import com.aldelin.tqim.sdk.message.AttachmentProgress;
import com.aldelin.tqim.sdk.message.AttachmentStatus;
import com.aldelin.tqim.sdk.message.helper.MessageHelper;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;
import com.aldelin.tqim.sdk.message.module.Container;

import java.util.ArrayList;
import java.util.List;

import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.ReadReceiptInfo;

/**
 * The message list of a chat: loads the latest page of history, older pages when scrolled to the
 * top, adds sent and incoming messages, follows sending state, transfer progress, revokes and read
 * receipts, and marks the chat read while it is shown.
 */
public class MessageListPanelEx {
    private static final int PAGE = 20;

    private Container container;
    private final View rootView;
    private final RecyclerView recyclerView;
    private final List<Message> items = new ArrayList<>();
    private final MsgAdapter adapter;
    private boolean resumed;

    // Status and transfer events may come from network threads: they are handled on the main thread.
    private final Observer<Message> statusObserver = m -> Handlers.sharedHandler().post(() -> onMessageStatusChange(m));
    private final Observer<AttachmentProgress> progressObserver = p -> Handlers.sharedHandler().post(() -> onAttachmentProgress(p));
    private final Observer<AttachmentStatus> attachmentObserver = a -> Handlers.sharedHandler().post(() -> onAttachmentStatus(a));
    private final Observer<String> revokeObserver = id -> Handlers.sharedHandler().post(() -> onRevoked(id));

    public MessageListPanelEx(Container container, View rootView, Message anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    MessageListPanelEx.this.container.proxy.shouldCollapseInputPanel();
                }
            }
        });
        adapter = new MsgAdapter(recyclerView, items, container);
        adapter.setOnFetchMoreListener(this::loadOlder);
        recyclerView.setAdapter(adapter);
        registerObservers(true);
        loadLatest();
    }

    public void reload(Container container, Message anchor) {
        this.container = container;
        adapter.setContainer(container);
        items.clear();
        adapter.resetFetch();
        adapter.notifyDataSetChanged();
        loadLatest();
    }

    private void loadLatest() {
        Container c = container;
        MessageServiceHelper.getHistoryMessageList(userId(), groupId(), null, PAGE, new RequestCallbackWrapper<List<Message>>() {
            @Override
            public void onResult(int code, List<Message> result, Throwable exception) {
                if (c != container || result == null) {
                    return;
                }
                items.clear();
                items.addAll(result);
                if (result.size() < PAGE) {
                    adapter.fetchMoreEnd();
                }
                adapter.notifyDataSetChanged();
                scrollToBottom();
                markRead();
            }
        });
    }

    private void loadOlder() {
        if (items.isEmpty()) {
            adapter.fetchMoreEnd();
            return;
        }
        Container c = container;
        MessageServiceHelper.getHistoryMessageList(userId(), groupId(), items.get(0), PAGE, new RequestCallbackWrapper<List<Message>>() {
            @Override
            public void onResult(int code, List<Message> result, Throwable exception) {
                if (c != container) {
                    return;
                }
                if (result == null || result.isEmpty()) {
                    adapter.fetchMoreEnd();
                    return;
                }
                adapter.fetchMoreComplete(result);
                if (result.size() < PAGE) {
                    adapter.fetchMoreEnd();
                }
            }
        });
    }

    private String userId() {
        return container.sessionType == 1 ? container.account : null;
    }

    private String groupId() {
        return container.sessionType == 2 ? container.groupId : null;
    }

    private boolean isMine(Message message) {
        return MessageHelper.isCurrentChatMessage(message, container.account, container.groupId);
    }

    /** Marks the chat read while it is shown. */
    private void markRead() {
        if (resumed) {
            MessageServiceHelper.clearUnreadCount(container.sessionType == 2 ? container.groupId : container.account,
                    container.sessionType);
        }
    }

    public void onIncomingMessage(List<Message> messages) {
        boolean added = false;
        for (Message m : messages) {
            if (isMine(m) && indexOf(m.getClientMsgID()) < 0) {
                items.add(m);
                added = true;
            }
        }
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
            markRead();
        }
    }

    public void onMsgSend(Message message) {
        if (!isMine(message) || indexOf(message.getClientMsgID()) >= 0) {
            return;
        }
        items.add(message);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToBottom();
    }

    private int indexOf(String clientMsgID) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getClientMsgID(), clientMsgID)) {
                return i;
            }
        }
        return -1;
    }

    private void onMessageStatusChange(Message message) {
        int index = indexOf(message.getClientMsgID());
        if (index >= 0) {
            items.set(index, message);
            adapter.notifyItemChanged(index);
        }
    }

    private void onAttachmentProgress(AttachmentProgress p) {
        adapter.setProgress(p.getUuid(), p.getTransferred(), p.getTotal());
    }

    private void onAttachmentStatus(AttachmentStatus status) {
        adapter.notifyItem(status.getMessage().getClientMsgID());
    }

    private void onRevoked(String clientMsgID) {
        int index = indexOf(clientMsgID);
        if (index >= 0) {
            items.get(index).setContentType(111);
            adapter.notifyItemChanged(index);
        }
    }

    /** Read receipts from the other user mark the listed messages read. */
    public void receiveReceipt(List<ReadReceiptInfo> receipts) {
        for (ReadReceiptInfo info : receipts) {
            if (!TextUtils.equals(info.getUserID(), container.account) || info.getMsgIDList() == null) {
                continue;
            }
            for (String id : info.getMsgIDList()) {
                int index = indexOf(id);
                if (index >= 0) {
                    items.get(index).setRead(true);
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void setChattingBackground(String uriString, int color) {
        if (!TextUtils.isEmpty(uriString) && uriString.startsWith("#")) {
            rootView.setBackgroundColor(Color.parseColor(uriString));
        } else if (!TextUtils.isEmpty(uriString)) {
            recyclerView.setBackground(android.graphics.drawable.Drawable.createFromPath(Uri.parse(uriString).getPath()));
        } else if (color != 0) {
            rootView.setBackgroundColor(color);
        }
    }

    private void registerObservers(boolean register) {
        MessageObserve observe = MessageObserve.getInstance();
        observe.registerMessageStatusObserver(statusObserver, register);
        observe.registerAttachmentProgressObserver(progressObserver, register);
        observe.registerAttachmentStatusObserver(attachmentObserver, register);
        observe.registerRevokeMessage(revokeObserver, register);
    }

    public void onResume() {
        resumed = true;
        markRead();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        registerObservers(false);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
