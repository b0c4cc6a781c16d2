/*
 * Provides a process-wide hub that passes message-layer events to subscribers: conversation list
 * changes, new messages, message status changes, attachment progress and status, recalls keyed by
 * a String id, and read receipts. Each event has a register method, called with true or false to
 * subscribe or unsubscribe, and a notify method that the event source calls with the payload.
 * Subscribers are held as WeakReference, so a collected subscriber stops receiving events, though
 * its cleared entry remains in the list. onEvent runs synchronously on the notifying thread, in
 * the order observers first registered.
 */
package com.aldelin.tqim.sdk.listener;

import com.aldelin.tqim.sdk.message.AttachmentProgress;
import com.aldelin.tqim.sdk.message.AttachmentStatus;

import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.ReadReceiptInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageObserve {
    // 会话变更监听
    private final ArrayList<WeakReference<Observer<List<ConversationInfo>>>> conversationObservers;
    // 接收新消息监听
    private final ArrayList<WeakReference<Observer<Message>>> receiveMessageObservers;
    // 消息状态变更监听
    private final ArrayList<WeakReference<Observer<Message>>> messageStatusObservers;
    // 消息附件进度变更监听
    private final ArrayList<WeakReference<Observer<AttachmentProgress>>> attachmentProgressObservers;
    // 消息附件状态变更监听
    private final ArrayList<WeakReference<Observer<AttachmentStatus>>> attachmentStatusObservers;
    // 消息撤回监听
    private final ArrayList<WeakReference<Observer<String>>> revokeMessageObservers;
    // 消息回执监听
    private final ArrayList<WeakReference<Observer<List<ReadReceiptInfo>>>> readReceiptMessageObservers;

    /**
     * Holder idiom: the single instance is created lazily on the first getInstance call, and class
     * initialization guarantees it is created only once.
     */
    private static class SingletonHolder {
        private static final MessageObserve INSTANCE = new MessageObserve();
    }

    /**
     * All seven lists are created here, so the register and notify methods never meet a null list;
     * the order of creation has no effect.
     */
    private MessageObserve() {
        conversationObservers = new ArrayList<>();
        receiveMessageObservers = new ArrayList<>();
        attachmentProgressObservers = new ArrayList<>();
        attachmentStatusObservers = new ArrayList<>();
        revokeMessageObservers = new ArrayList<>();
        readReceiptMessageObservers = new ArrayList<>();
        messageStatusObservers = new ArrayList<>();
    }

    public static MessageObserve getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * With false, it removes the first entry holding this exact instance (compared with ==, not
     * equals) and returns; an unknown observer changes nothing. With true, it skips the add if the
     * instance is already present, so each subscriber hears each update once.
     */
    public void registerConversationObserver(Observer<List<ConversationInfo>> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < conversationObservers.size(); i++) {
                Observer<List<ConversationInfo>> reference = conversationObservers.get(i).get();
                if (reference == observer) {
                    conversationObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<List<ConversationInfo>>> weakReference : conversationObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            conversationObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * The same List instance goes to every observer, so a change one observer makes to it is seen
     * by the observers after it. Removing the current entry during onEvent shifts later ones down,
     * and the next one is missed in this pass.
     */
    public void notifyConversationObserver(List<ConversationInfo> info) {
        for (int i = 0; i < conversationObservers.size(); i++) {
            Observer<List<ConversationInfo>> observer = conversationObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(info);
            }
        }
    }

    /**
     * Uses the same add and remove rules as registerConversationObserver, applied to the
     * new-message list.
     */
    public void registerReceiveMessageObserver(Observer<Message> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < receiveMessageObservers.size(); i++) {
                Observer<Message> reference = receiveMessageObservers.get(i).get();
                if (reference == observer) {
                    receiveMessageObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<Message>> weakReference : receiveMessageObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            receiveMessageObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * Called with one Message at a time; every live subscriber receives the same object.
     */
    public void notifyReceiveMessageObserver(Message message) {
        for (int i = 0; i < receiveMessageObservers.size(); i++) {
            Observer<Message> observer = receiveMessageObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(message);
            }
        }
    }

    /**
     * Status subscribers use a list separate from new-message subscribers, so registering for one
     * does not deliver the other.
     */
    public void registerMessageStatusObserver(Observer<Message> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < messageStatusObservers.size(); i++) {
                Observer<Message> reference = messageStatusObservers.get(i).get();
                if (reference == observer) {
                    messageStatusObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<Message>> weakReference : messageStatusObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            messageStatusObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * Passes the updated Message to each live subscriber in registration order, skipping collected
     * ones.
     */
    public void notifyMessageStatusObserver(Message message) {
        for (int i = 0; i < messageStatusObservers.size(); i++) {
            Observer<Message> observer = messageStatusObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(message);
            }
        }
    }

    /**
     * Uses the same identity-based, no-duplicate rules for attachment progress subscribers.
     */
    public void registerAttachmentProgressObserver(Observer<AttachmentProgress> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < attachmentProgressObservers.size(); i++) {
                Observer<AttachmentProgress> reference = attachmentProgressObservers.get(i).get();
                if (reference == observer) {
                    attachmentProgressObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<AttachmentProgress>> weakReference : attachmentProgressObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            attachmentProgressObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * Each progress update runs every live subscriber on the caller's thread before the method
     * returns.
     */
    public void notifyAttachmentProgressObserver(AttachmentProgress progress) {
        for (int i = 0; i < attachmentProgressObservers.size(); i++) {
            Observer<AttachmentProgress> observer = attachmentProgressObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(progress);
            }
        }
    }

    /**
     * Uses the same identity-based, no-duplicate rules for attachment status subscribers.
     */
    public void registerAttachmentStatusObserver(Observer<AttachmentStatus> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < attachmentStatusObservers.size(); i++) {
                Observer<AttachmentStatus> reference = attachmentStatusObservers.get(i).get();
                if (reference == observer) {
                    attachmentStatusObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<AttachmentStatus>> weakReference : attachmentStatusObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            attachmentStatusObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * The AttachmentStatus value goes unchanged to each live subscriber; entries whose referent
     * was collected are skipped.
     */
    public void notifyAttachmentStatusObserver(AttachmentStatus progress) {
        for (int i = 0; i < attachmentStatusObservers.size(); i++) {
            Observer<AttachmentStatus> observer = attachmentStatusObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(progress);
            }
        }
    }


    /**
     * Recall subscribers receive only the recalled message's id as a String, not the Message
     * itself.
     */
    public void registerRevokeMessage(Observer<String> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < revokeMessageObservers.size(); i++) {
                Observer<String> reference = revokeMessageObservers.get(i).get();
                if (reference == observer) {
                    revokeMessageObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<String>> weakReference : revokeMessageObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            revokeMessageObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * Every live subscriber receives the same id string, synchronously and in registration order.
     */
    public void notifyRevokeMessageObserver(String msgId) {
        for (int i = 0; i < revokeMessageObservers.size(); i++) {
            Observer<String> observer = revokeMessageObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(msgId);
            }
        }
    }

    /**
     * Uses the same add and remove rules for read-receipt subscribers, which receive a list per
     * event.
     */
    public void registerReceiptMessage(Observer<List<ReadReceiptInfo>> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < readReceiptMessageObservers.size(); i++) {
                Observer<List<ReadReceiptInfo>> reference = readReceiptMessageObservers.get(i).get();
                if (reference == observer) {
                    readReceiptMessageObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<List<ReadReceiptInfo>>> weakReference : readReceiptMessageObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            readReceiptMessageObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * The same receipt list instance is shared by all subscribers in one pass.
     */
    public void notifyReceiptMessageObserver(List<ReadReceiptInfo> msg) {
        for (int i = 0; i < readReceiptMessageObservers.size(); i++) {
            Observer<List<ReadReceiptInfo>> observer = readReceiptMessageObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(msg);
            }
        }
    }
}
