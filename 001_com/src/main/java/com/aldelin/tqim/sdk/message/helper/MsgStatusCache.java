/*
 * Process-wide singleton holding per-message transfer state keyed by client message id. It keeps a
 * set of messages being sent, a set of messages with an attachment transfer in progress, and a map
 * from id to its running upload task so the upload can be cancelled. The sets are synchronized
 * wrappers and the map is concurrent, so callbacks on any thread can update them.
 */
package com.aldelin.tqim.sdk.message.helper;

import com.aldelin.tqim.sdk.common.attach.upload.AttachUpDownTask;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MsgStatusCache {

    private final Set<String> mSendingMessageSet;

    private final Set<String> mTransferringMessageSet;

    private final ConcurrentHashMap<String, AttachUpDownTask> mUploadingAttachMap;


    private MsgStatusCache() {
        mSendingMessageSet = Collections.synchronizedSet(new HashSet<String>());
        mTransferringMessageSet = Collections.synchronizedSet(new HashSet<String>());
        mUploadingAttachMap = new ConcurrentHashMap<>();
    }

    public static MsgStatusCache getInstance() {
        return MsgStatusCache.SingletonHolder.INSTANCE;
    }

    /**
     * Empties both sets but keeps the upload map, so registered upload tasks stay cancellable
     * after a reset.
     */
    public void init() {
        mSendingMessageSet.clear();
        mTransferringMessageSet.clear();
    }

    public void addSendingMessage(String uuid) {
        mSendingMessageSet.add(uuid);
    }

    public void removeSendingMessage(String uuid) {
        mSendingMessageSet.remove(uuid);
    }

    public boolean isSendingMessage(String uuid) {
        return mSendingMessageSet.contains(uuid);
    }

    public void addTransferringMessage(String uuid) {
        mTransferringMessageSet.add(uuid);
    }

    public void removeTransferringMessage(String uuid) {
        mTransferringMessageSet.remove(uuid);
    }

    public boolean isTransferringMessage(String uuid) {
        return mTransferringMessageSet.contains(uuid);
    }

    public void addUploadingAttach(String uuid, AttachUpDownTask uploadTask) {
        mUploadingAttachMap.put(uuid, uploadTask);
    }

    /**
     * Returns the removed task, or null when none was registered, which cancelUploadAttachment
     * reports as a failure.
     */
    public AttachUpDownTask removeUploadingAttach(String uuid) {
        return mUploadingAttachMap.remove(uuid);
    }

    public boolean isUploadingAttach(String uuid) {
        return mUploadingAttachMap.containsKey(uuid);
    }

    private static class SingletonHolder {

        private static final MsgStatusCache INSTANCE = new MsgStatusCache();
    }
}
