/*
 * Drives outgoing messages through the OpenIM client. A message first gets status 1 and observers
 * are notified. An attachment message without a URL is copied into SDK storage, inserted into
 * OpenIM local storage and uploaded; for content type 104 a generated thumbnail is uploaded first,
 * then the file. The message is sent with a fixed offline-push payload only once the upload yields
 * a URL. State is shared through the MsgStatusCache singleton, whose sending set and
 * uploading-task map are filled and drained along this path, and results reach callers through
 * MessageObserve notifications and optional RequestCallbacks.
 */
package com.aldelin.tqim.sdk.message.helper;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.attach.AttachmentDownloadCallback;
import com.aldelin.tqim.sdk.common.attach.AttachmentUploadCallback;
import com.aldelin.tqim.sdk.common.attach.upload.AttachUpDownTask;
import com.aldelin.tqim.sdk.common.db.dao.service.ChatLogDaoService;
import com.aldelin.tqim.sdk.common.util.Handlers;
import com.aldelin.tqim.sdk.common.util.file.AttachmentStore;
import com.aldelin.tqim.sdk.common.util.file.FileUtil;
import com.aldelin.tqim.sdk.common.util.media.BitmapDecoder;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageType;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageUtil;
import com.aldelin.tqim.sdk.common.util.string.MD5;
import com.aldelin.tqim.sdk.listener.MessageObserve;
import com.aldelin.tqim.sdk.listener.RequestCallback;
import com.aldelin.tqim.sdk.listener.SimpleOnBase;
import com.aldelin.tqim.sdk.message.AttachmentProgress;
import com.aldelin.tqim.sdk.message.AttachmentStatus;
import com.aldelin.tqim.sdk.message.attachment.FileAttachment;
import com.aldelin.tqim.sdk.message.attachment.ImageAttachment;
import com.aldelin.tqim.sdk.message.attachment.VideoAttachment;
import com.aldelin.tqim.sdk.message.constant.AttachStatusEnum;
import com.aldelin.tqim.sdk.notification.MessageNotificationCompat;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.OfflinePushInfo;
import io.openim.android.sdk.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageServiceHelper {

    /**
     * Passing this sessionId to setChattingAccount stores it as is and clears all notifications
     * instead of clearing one conversation's unread count.
     */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /**
     * setChattingAccount replaces a null sessionId with an empty string, so a null id never
     * reaches makeChattingAccount from there.
     */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * Key stored as the current chatting account, e.g. session "u42" of type 1 gives "u42_1"; a
     * null sessionId would give "null_1", which is why setChattingAccount substitutes "" first.
     */
    public static String makeChattingAccount(String sessionId, int sessionType) {
        return sessionId + "_" + sessionType;
    }

    /**
     * 设置当前聊天对象；传入 "all" 时清除通知栏消息，否则清除该会话的未读数
     */
    public static void setChattingAccount(String sessionId, int sessionType) {
        // Comparing on the constant lets a null sessionId fall through to the else branch instead
        // of throwing.
        if (MSG_CHATTING_ACCOUNT_ALL.equals(sessionId)) {
            TQimSDK.getInstance().getTQimConfiguration().setChattingAccount(sessionId);
            MessageNotificationCompat.clearNotifications();
        } else {
            // Null becomes "", giving a key such as "_2"; clearUnreadCount then returns at once on
            // the empty id, so neither OpenIM nor the notifications are touched.
            sessionId = (sessionId == null ? "" : sessionId);
            TQimSDK.getInstance().getTQimConfiguration().setChattingAccount(makeChattingAccount(sessionId, sessionType));
            clearUnreadCount(sessionId, sessionType);
        }
    }


    /**
     * 清除未读数
     */
    public static void clearUnreadCount(String sessionId, int sessionType) {
        // An empty or null id does nothing at all, not even clearing notifications.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Type 1 marks single-chat messages read with an empty id list and no callback, type 2
        // marks the group read, and any other type only clears notifications below.
        if (sessionType == 1) {
            OpenIMClient.getInstance().messageManager.markC2CMessageAsRead(null, sessionId, new ArrayList<>());
        } else if (sessionType == 2) {
            OpenIMClient.getInstance().conversationManager.markGroupMessageHasRead(null, sessionId);
        }

        MessageNotificationCompat.clearNotifications();
    }

    private static void appendPushConfig(Message message) {

    }

    /**
     * Acts only on type-1 sessions for messages MessageHelper reports as received; otherwise it
     * returns without calling the callback, so a caller must not wait on it then. Marks just this
     * message's client id as read for uid and discards the returned string.
     */
    public static void markC2CMessageAsRead(final Message message, String uid, final RequestCallback<Void> callback) {
        if (message.getSessionType() != 1 || !MessageHelper.isReceivedMessage(message)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(message.getClientMsgID());

        OpenIMClient.getInstance().messageManager.markC2CMessageAsRead(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }, uid, list);
    }

    /**
     * Plain first send: not a resend, so an attachment is copied into SDK storage before upload,
     * and no callback is given.
     */
    public static void sendMessage(final Message message, String uid, String gid) {
        MessageServiceHelper.sendMessage(message, uid, gid, false, null);
    }

    /**
     * Entry point for sending and resending. Status 1 is set and observers are told before any
     * work. Attachment messages without a URL go through the upload path, which sends only after
     * the upload succeeds; every other message is sent immediately. An empty file attachment
     * throws IllegalArgumentException after the status notification has already gone out.
     */
    public static void sendMessage(final Message message, final String uid, final String gid, final boolean resend, final RequestCallback<Void> callback) {
        message.setStatus(1);
        MessageObserve.getInstance().notifyMessageStatusObserver(message);
        if (!uploadAttachmentIfNeed(message, resend, uid, gid, callback)) {
            sendMessage(message, uid, gid, callback);
        }
    }

    /**
     * Sends straight through OpenIM, whatever the attachment state. Both outcomes drop the client
     * id from the sending set. Failure sets status 3; success sets status 2 and copies the server
     * id, session type and receiver id from the returned message before observers are notified, so
     * they see the server-assigned fields.
     */
    public static void sendMessage(final Message message, String uid, String gid, final RequestCallback<Void> callback) {
        OfflinePushInfo offlinePushInfo = new OfflinePushInfo();
        offlinePushInfo.setTitle("你收到了一条新消息");
        offlinePushInfo.setDesc("");
        offlinePushInfo.setiOSBadgeCount(true);
        offlinePushInfo.setiOSPushSound("+1");
        OpenIMClient.getInstance().messageManager.sendMessage(new OnMsgSendCallback() {
            @Override
            public void onError(int code, String error) {
                MsgStatusCache.getInstance().removeSendingMessage(message.getClientMsgID());
                message.setStatus(3);
                MessageObserve.getInstance().notifyMessageStatusObserver(message);
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onProgress(long progress) {
                // Send progress is only printed to standard output and is not passed to observers.
                System.out.println("progress=" + progress);
            }

            @Override
            public void onSuccess(Message msg) {
                MsgStatusCache.getInstance().removeSendingMessage(message.getClientMsgID());
                message.setStatus(2);
                message.setServerMsgID(msg.getServerMsgID());
                message.setSessionType(msg.getSessionType());
                message.setRecvID(msg.getRecvID());
                MessageObserve.getInstance().notifyMessageStatusObserver(message);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }, message, uid, gid, offlinePushInfo);
    }

    /**
     * Returns true when it has taken over sending because an upload was started asynchronously.
     * Returns false when the caller should send now: for non-attachment messages and for
     * attachments that already have a URL.
     */
    private static boolean uploadAttachmentIfNeed(final Message message, final boolean resend, final String uid, final String gid, final RequestCallback<Void> callback) {
        if (!MessageHelper.isAttachmentMessage(message)) {
            return false;
        }
        String url = AttachmentHelper.getUrl(message);
        if (!TextUtils.isEmpty(url)) {
            // already uploaded, send it
            return false;
        }

        long size = AttachmentHelper.getSize(message);
        int msgType = message.getContentType();
        // Types 102, 103 and 104 need a recorded size above zero; otherwise the method throws
        // before any copy or upload. Other attachment types pass with size 0.
        boolean isArc = (msgType == 103 || msgType == 102 || msgType == 104);
        if (isArc && size == 0) {
            Log.e("core", "the size of file attachment is 0");
            throw new IllegalArgumentException("the size of file attachment is 0");
        }

        // A resend skips the copy and uses whatever path the message already holds, which after a
        // first send is the stored copy set by makeMessageAttach.
        if (!resend) {
            makeMessageAttach(message);
        }

        // store locally, then upload (thumbnail first if message is video)
        uploadAttachment(message, resend, uid, gid, callback);
        return true;
    }

    /**
     * Copies the source file into SDK storage under its MD5 plus the source extension, so
     * identical content maps to one file; e.g. photo.jpg with hash h goes to the write path for h
     * with ".jpg" appended. If that file already exists, the copy and size update are skipped. In
     * both cases the message path is repointed to the stored file.
     */
    protected static void makeMessageAttach(final Message message) {
        // attach to local, the file may be in the cache file or sdcard file.
        // we need to save it to the internal file cache.
        final String path = AttachmentHelper.getPath(message);

        // copy file to message attach path
        final String md5 = MD5.getStreamMD5(path);
        // Falls back to File storage when the helper gives no storage type.
        TQimStorageType storageType = AttachmentHelper.storageType(message);
        if (storageType == null) {
            storageType = TQimStorageType.File;
        }

        String destAttachPath = TQimStorageUtil.getWritePath(md5, storageType);
        destAttachPath = destAttachPath + "." + FileUtil.getExtensionName(path);

        // 如果附件已经存在，就不需要拷贝了
        if (!AttachmentStore.isFileExist(destAttachPath)) {
            // The size is refreshed from the copied file so the recorded size matches what will be
            // uploaded.
            AttachmentStore.copy(path, destAttachPath);
            long fileSize = new File(destAttachPath).length();
            AttachmentHelper.setSize(message, fileSize);
        }

        AttachmentHelper.setPath(message, destAttachPath);
    }

    /**
     * Inserts the message into OpenIM local storage for the receiver (uid when present, otherwise
     * gid). The upload continues only in the success callback, so nothing is uploaded unless the
     * insert succeeds.
     */
    private static void uploadAttachment(final Message message, final boolean resend, final String uid, final String gid, final RequestCallback<Void> callback) {
        // Client id before insertion, kept so its entry can be removed from the sending set once
        // storage returns a possibly different id.
        String uuid = message.getClientMsgID();
        String receivedID = TextUtils.isEmpty(uid) ? gid : uid;
        //put into db, then send
        try {
            OpenIMClient.getInstance().messageManager.insertSingleMessageToLocalStorage(new SimpleOnBase<String>() {
                @Override
                public void onSuccess(String data) {
                    Message msg = JsonUtil.toObj(data, Message.class);

                    // The message takes the client id returned by storage, and the sending set is
                    // rekeyed from the old id to the new one, so later cleanup by id matches.
                    message.setClientMsgID(msg.getClientMsgID());
                    MsgStatusCache.getInstance().removeSendingMessage(uuid);
                    MsgStatusCache.getInstance().addSendingMessage(message.getClientMsgID());

                    // Status 1 is written to the chat log under the new id before any upload
                    // begins.
                    ChatLogDaoService.getInstance().updateMessageStatus(message.getClientMsgID(), 1);
                    // For type 104 the thumbnail upload chains into the file upload; for other
                    // types the file upload starts here.
                    boolean needUploadThumbFirst = uploadAttachmentThumbIfNeed(message, uid, gid, callback);
                    if (!needUploadThumbFirst) {
                        uploadAttachment(message, uid, gid, callback);
                    }
                }
            }, message, receivedID, TQimSDK.getInstance().getUserId());
        } catch (Exception e) {
            // Only synchronous failures in starting the insert are caught. They are logged, the
            // message keeps status 1 and no callback is called.
            Log.e("ui", "db already close");
        }
    }

    /**
     * 如果是视频消息，先生成并上传视频截图，成功后再上传源文件
     *
     * @return true：准备上传预览图片；false：不是视频消息或没有源文件路径
     */
    private static boolean uploadAttachmentThumbIfNeed(final Message message, final String uid, final String gid, final RequestCallback<Void> callback) {
        if (message.getContentType() == 104) {
            // 视频消息
            // 1.get video path
            String srcPath = AttachmentHelper.getPath(message);
            if (TextUtils.isEmpty(srcPath)) {
                return false;
            }

            // 2.save to local
            String localPath = AttachmentHelper.getThumbPathForSave(message);
            // The thumbnail is written to the message's thumbnail save path, and that same path is
            // then uploaded and later recorded as the snapshot path.
            BitmapDecoder.extractThumbnail2(srcPath, localPath);

            // 3.upload
            final String thumb = localPath;
            final File f = new File(localPath);
            AttachmentUploadCallback uploadCallback = new AttachmentUploadCallback() {

                @Override
                public void onUploading(long transferred, long total) {

                }

                @Override
                public void onUploadSuccess(String url) {
                    // 4.update snapshot info
                    // 5.upload the video itself
                    message.getVideoElem().setSnapshotPath(thumb);
                    // The snapshot size is read from the written thumbnail file at the moment the
                    // upload succeeds.
                    message.getVideoElem().setSnapshotSize(f.length());
                    message.getVideoElem().setSnapshotUrl(url);
                    uploadAttachment(message, uid, gid, callback);
                }

                // A thumbnail upload failure or cancel ends the send like a file upload failure,
                // so the video file is never uploaded.
                @Override
                public void onUploadFailure(int code, String msg) {
                    onUploadAttachmentFailure(message);
                }

                @Override
                public void onUploadCancel() {
                    onUploadAttachmentCancel(message);
                }
            };

            AttachUpDownTask uploadTask = TQimSDK.getInstance().getTQimConfiguration().getAttachmentUploadProvider().requestUploadAttach(f, uploadCallback);
            // The task is stored under the client id so cancelUploadAttachment can cancel the
            // thumbnail upload; the file upload later replaces it under the same key.
            MsgStatusCache.getInstance().addUploadingAttach(message.getClientMsgID(), uploadTask);
            return true;
        }

        return false;
    }

    /**
     * Uploads the file at the message's current path. Progress events become AttachmentProgress
     * notifications keyed by the client id captured here. Success, failure and cancel go to the
     * onUploadAttachment handlers, which remove the task entry registered below.
     */
    private static void uploadAttachment(final Message message, final String uid, final String gid, final RequestCallback<Void> callback) {
        final String uuid = message.getClientMsgID();
        String path = AttachmentHelper.getPath(message);
        File file = new File(path);

        AttachmentUploadCallback uploadCallback = new AttachmentUploadCallback() {

            @Override
            public void onUploading(long transferred, long total) {
                AttachmentProgress progress = new AttachmentProgress(uuid, transferred, total);
                MessageObserve.getInstance().notifyAttachmentProgressObserver(progress);
            }

            @Override
            public void onUploadSuccess(String url) {
                onUploadAttachmentSuccess(message, url, uid, gid, callback);
            }

            @Override
            public void onUploadFailure(int code, String msg) {
                onUploadAttachmentFailure(message);
            }

            @Override
            public void onUploadCancel() {
                onUploadAttachmentCancel(message);
            }
        };

        AttachUpDownTask uploadTask = TQimSDK.getInstance().getTQimConfiguration().getAttachmentUploadProvider().requestUploadAttach(file, uploadCallback);
        MsgStatusCache.getInstance().addUploadingAttach(uuid, uploadTask);
    }

    /**
     * 附件上传取消
     */
    public static void cancelUploadAttachment(final Message message, final RequestCallback<Void> callback) {
        String uuid = message.getClientMsgID();
        AttachUpDownTask uploadTask = MsgStatusCache.getInstance().removeUploadingAttach(uuid);
        MsgStatusCache.getInstance().removeSendingMessage(uuid);

        if (uploadTask != null) {
            uploadTask.cancel();

            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            if (callback != null) {
                callback.onFailed(-1);
            }
        }
    }


    /**
     * Last step of an attachment send. Stores the URL, rebuilds the content JSON from the
     * attachment fields so it carries the URL, deletes the chat-log record under its client id,
     * and sends through OpenIM. The uploading entry is removed here, but the id stays in the
     * sending set until the send callback removes it.
     */
    private static void onUploadAttachmentSuccess(Message message, String url, String uid, String gid, RequestCallback<Void> callback) {
        String uuid = message.getClientMsgID();
        MsgStatusCache.getInstance().removeUploadingAttach(uuid);

        appendPushConfig(message);
        AttachmentHelper.setUrl(message, url);
        message.setContent(AttachmentHelper.getJsonString(message));
        try {
            // An exception from the delete skips the send entirely, leaving the message at status
            // 1 with no callback.
            ChatLogDaoService.getInstance().deleteMessage(uuid);
            sendMessage(message, uid, gid, callback);
        } catch (Exception e) {
            Log.e("ui", "db already close");
        }
    }

    /**
     * Clears both cache entries, saves status 3 to the chat log and notifies observers. No
     * RequestCallback is called on this path, so a caller's callback hears nothing when an upload
     * fails.
     */
    private static void onUploadAttachmentFailure(Message message) {
        String uuid = message.getClientMsgID();
        MsgStatusCache.getInstance().removeUploadingAttach(uuid);
        MsgStatusCache.getInstance().removeSendingMessage(uuid);

        message.setStatus(3);
        ChatLogDaoService.getInstance().updateMessageStatus(uuid, message.getStatus());

        MessageObserve.getInstance().notifyMessageStatusObserver(message);
    }

    /**
     * Has the same effect as a failure, so a cancelled upload also leaves the message at status 3
     * in the log and for observers.
     */
    private static void onUploadAttachmentCancel(Message message) {
        String uuid = message.getClientMsgID();
        MsgStatusCache.getInstance().removeUploadingAttach(uuid);
        MsgStatusCache.getInstance().removeSendingMessage(uuid);

        message.setStatus(3);
        ChatLogDaoService.getInstance().updateMessageStatus(uuid, message.getStatus());

        MessageObserve.getInstance().notifyMessageStatusObserver(message);
    }


    /**
     * Picks the extension from the attachment's class: "jpg" for images, "mp4" for videos, and
     * empty for any other FileAttachment.
     */
    protected static String getAttachmentExt(FileAttachment attachment) {
        String ext = "";
        if (attachment instanceof ImageAttachment) {
            ext = "jpg";
        } else if (attachment instanceof VideoAttachment) {
            ext = "mp4";
        }

        return ext;
    }

    // 附件下载
    public static AttachUpDownTask downloadAttachment(Message message, boolean thumb, RequestCallback<Void> callback) {
        int msgType = message.getContentType();
        String url = AttachmentHelper.getUrl(message);
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailed(414);
            }

            return null;
        }

        String path = AttachmentHelper.getPathForSave(message);
        if (thumb && (msgType == 102 || msgType == 104)) {
            path = AttachmentHelper.getThumbPathForSave(message);
            url = AttachmentHelper.makeThumbUrl(message, url);
        }

        // Can only be empty here after makeThumbUrl, since an empty original URL has already
        // returned; it is treated as nothing to fetch.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return null;
        }

        File atc = new File(path);
        // Any existing file at the target counts as downloaded; its size is not compared with the
        // attachment size.
        if (atc.exists()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return null;
        }

        return downloadAttachment(message, url, path, callback);
    }


    /**
     * Marks the message Transferring before asking the provider to download, so that status goes
     * out before any progress. Each terminal event clears the mark through updateAttachStatus and
     * posts the callback through the shared handler.
     */
    private static AttachUpDownTask downloadAttachment(final Message message, String url, String path, final RequestCallback<Void> callback) {
        final AttachmentDownloadCallback attachmentDownloadCallback = new AttachmentDownloadCallback() {

            // The progress total starts at the recorded attachment size and is replaced when the
            // provider reports a length, e.g. recorded 0 but reported 5000 turns progress 2500 of
            // 0 into 2500 of 5000.
            private long length = AttachmentHelper.getSize(message);

            @Override
            public void onStart() {
            }

            @Override
            public void onGetLength(long l) {
                length = l;
            }

            @Override
            public void onProgress(long current) {
                AttachmentProgress progress = new AttachmentProgress(message.getClientMsgID(), current, length);
                MessageObserve.getInstance().notifyAttachmentProgressObserver(progress);
            }

            @Override
            public void onOK() {
                updateAttachStatus(message, AttachStatusEnum.Transferred);
                Handlers.sharedHandler().post(() -> {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                });
            }

            // Failure reports code 500, a cancel is treated as a failure with the same code, and
            // expiry reports code 4; all three set the Fail status.
            @Override
            public void onFail(String s) {
                updateAttachStatus(message, AttachStatusEnum.Fail);
                Handlers.sharedHandler().post(() -> {
                    if (callback != null) {
                        callback.onFailed(500);
                    }
                });
            }

            @Override
            public void onCancel() {
                updateAttachStatus(message, AttachStatusEnum.Fail);
                Handlers.sharedHandler().post(() -> {
                    if (callback != null) {
                        callback.onFailed(500);
                    }
                });
            }

            @Override
            public void onExpire(String s) {
                updateAttachStatus(message, AttachStatusEnum.Fail);
                Handlers.sharedHandler().post(() -> {
                    if (callback != null) {
                        callback.onFailed(4);
                    }
                });
            }
        };

        updateAttachStatus(message, AttachStatusEnum.Transferring);
        AttachUpDownTask downloadTask = TQimSDK.getInstance().getTQimConfiguration().getAttachmentUploadProvider().requestDownloadAttach(url, path, attachmentDownloadCallback);

        return downloadTask;
    }

    /**
     * On success the local object's content type becomes 111 before the callback, so callers that
     * redraw from this object see the new type; nothing changes on error.
     */
    public static void revokeMessage(Message message, RequestCallback<Void> callback) {
        OpenIMClient.getInstance().messageManager.revokeMessage(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onSuccess(String data) {
                message.setContentType(111);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }, message);
    }

    /**
     * Removes only the local copy through OpenIM; the returned string is discarded.
     */
    public static void deleteChattingHistory(Message message, RequestCallback<Void> callback) {
        OpenIMClient.getInstance().messageManager.deleteMessageFromLocalStorage(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }, message);
    }

    /**
     * Pages the history for uid or gid from lastMessage and passes the OpenIM result on unchanged.
     */
    public static void getHistoryMessageList(String uid, String gid, Message lastMessage, int count, RequestCallback<List<Message>> callback) {
        OpenIMClient.getInstance().messageManager.getHistoryMessageList(new OnBase<List<Message>>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onSuccess(List<Message> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, uid, gid, lastMessage, count);
    }

    /**
     * Queries the chat log on the AsyncTask thread pool and delivers the result on the main thread
     * through onPostExecute. Query exceptions are not caught, and the callback only ever receives
     * onSuccess.
     */
    public static void getHistoryMessageListByType(int msgType, Message anchor, int limit, RequestCallback<List<Message>> callback) {
        new AsyncTask<Void, Void, List<Message>>() {
            @Override
            protected List<Message> doInBackground(Void... voids) {
                return ChatLogDaoService.getInstance().queryMessageListByType(msgType, anchor, limit);
            }

            @Override
            protected void onPostExecute(List<Message> messages) {
                super.onPostExecute(messages);
                if (callback != null) {
                    callback.onSuccess(messages);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as the single-type query, but matches any of the given types.
     */
    public static void getHistoryMessageListByTypes(List<Integer> msgTypes, Message anchor, int limit, RequestCallback<List<Message>> callback) {
        new AsyncTask<Void, Void, List<Message>>() {
            @Override
            protected List<Message> doInBackground(Void... voids) {
                return ChatLogDaoService.getInstance().queryMessageListByTypes(msgTypes, anchor, limit);
            }

            @Override
            protected void onPostExecute(List<Message> messages) {
                super.onPostExecute(messages);
                if (callback != null) {
                    callback.onSuccess(messages);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Looks up one conversation by key and type and passes the OpenIM result on.
     */
    public static void getConversation(String keyID, long conversationType, RequestCallback<ConversationInfo> callback) {
        OpenIMClient.getInstance().conversationManager.getOneConversation(new OnBase<ConversationInfo>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onSuccess(ConversationInfo data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, keyID, conversationType);
    }


    /**
     * Keeps the transferring set in step with the status: only Transferring adds the id, and every
     * other status removes it. The set changes at once, but the observer notification is posted to
     * the shared handler and runs after this call returns.
     */
    private static void updateAttachStatus(Message message, AttachStatusEnum status) {
        if (status == AttachStatusEnum.Transferring) {
            MsgStatusCache.getInstance().addTransferringMessage(message.getClientMsgID());
        } else {
            MsgStatusCache.getInstance().removeTransferringMessage(message.getClientMsgID());
        }

        Handlers.sharedHandler().post(() -> MessageObserve.getInstance().notifyAttachmentStatusObserver(new AttachmentStatus(status, message)));
    }
}
