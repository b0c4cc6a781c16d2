package com.aldelin.tqim.sdk;

import static com.aldelin.tqim.sdk.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.aldelin.tqim.sdk.listener.MessageObserve;
import com.aldelin.tqim.sdk.listener.Observer;
import com.aldelin.tqim.sdk.listener.RequestCallbackWrapper;
import com.aldelin.tqim.sdk.message.AttachmentProgress;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class TQimChatTest {

    private static <T> T result(java.util.function.Consumer<RequestCallbackWrapper<T>> call) {
        Object[] box = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(new RequestCallbackWrapper<T>() {
            @Override
            public void onResult(int code, T result, Throwable exception) {
                assertEquals(200, code);
                box[0] = result;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    /** Login, receive with notification and unread count, read marks, send text, image and file, history, revoke, logout. */
    @Test
    public void oneToOneChat() throws Exception {
        ImTestSupport.initialize();
        ImTestSupport.login("alice", "Alice");
        assertEquals("alice", TQimSDK.getInstance().getUserId());
        ImTestSupport.Peer bob = new ImTestSupport.Peer("bob", "Bob");

        List<Message> received = new ArrayList<>();
        Observer<Message> observer = received::add;
        MessageObserve.getInstance().registerReceiveMessageObserver(observer, true);
        JsonObject sent = bob.sendText("alice", "hello alice");
        await(() -> !received.isEmpty());
        assertEquals("hello alice", received.get(0).getContent());
        assertEquals("Bob", received.get(0).getSenderNickname());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);

        ConversationInfo conversation = result(cb -> MessageServiceHelper.getConversation("bob", 1, cb));
        assertEquals(1, conversation.getUnreadCount());
        assertEquals("hello alice", conversation.getLatestMsgObj().getContent());

        MessageServiceHelper.clearUnreadCount("bob", 1);
        JsonObject receipt = bob.push("c2cReadReceipt");
        assertEquals(sent.get("clientMsgID").getAsString(),
                receipt.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("msgIDList").get(0).getAsString());
        assertEquals(0, result((RequestCallbackWrapper<ConversationInfo> cb) ->
                MessageServiceHelper.getConversation("bob", 1, cb)).getUnreadCount());

        Message text = MessageBuilder.createTextMessage("bob", null, 1, "hi bob");
        result((RequestCallbackWrapper<Void> cb) -> MessageServiceHelper.sendMessage(text, "bob", null, false, cb));
        assertEquals(2, text.getStatus());
        assertEquals("hi bob", bob.push("newMessage").getAsJsonObject("data").get("content").getAsString());

        // Opening a chat screen sets up the local message store (TQimSDK's activity callbacks).
        com.aldelin.tqim.sdk.common.db.DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<AttachmentProgress> progress = new ArrayList<>();
        Observer<AttachmentProgress> progressObserver = progress::add;
        MessageObserve.getInstance().registerAttachmentProgressObserver(progressObserver, true);
        Message image = MessageBuilder.createImageMessage("bob", null, 1, png, png.getName());
        result((RequestCallbackWrapper<Void> cb) -> MessageServiceHelper.sendMessage(image, "bob", null, false, cb));
        JsonObject picture = bob.push("newMessage").getAsJsonObject("data");
        assertEquals(102, picture.get("contentType").getAsInt());
        String url = picture.getAsJsonObject("pictureElem").getAsJsonObject("sourcePicture").get("url").getAsString();
        assertEquals(png.length(), ImTestSupport.HTTP.newCall(new Request.Builder().url(url).build()).execute().body().bytes().length);
        assertTrue(!progress.isEmpty() && progress.get(progress.size() - 1).getTransferred() == png.length());

        List<Message> history = result(cb -> MessageServiceHelper.getHistoryMessageList("bob", null, null, 20, cb));
        assertEquals(3, history.size());
        assertEquals("hello alice", history.get(0).getContent());
        assertEquals(102, history.get(2).getContentType());

        result((RequestCallbackWrapper<Void> cb) -> MessageServiceHelper.revokeMessage(text, cb));
        assertEquals(text.getClientMsgID(), bob.push("revoked").get("data").getAsString());
        result((RequestCallbackWrapper<Void> cb) -> MessageServiceHelper.deleteChattingHistory(history.get(0), cb));
        assertEquals(2, result((RequestCallbackWrapper<List<Message>> cb) ->
                MessageServiceHelper.getHistoryMessageList("bob", null, null, 20, cb)).size());
        // A file named with a dotted version and no extension is stored as "<md5>.2终稿".
        File doc = new File(png.getParent(), "方案v1.2终稿");
        java.nio.file.Files.write(doc.toPath(), new byte[] {1, 2, 3});
        Message file = MessageBuilder.createFileMessage("bob", null, 1, doc, doc.getName());
        result((RequestCallbackWrapper<Void> cb) -> MessageServiceHelper.sendMessage(file, "bob", null, false, cb));
        assertEquals(doc.getName(), bob.push("newMessage").getAsJsonObject("data").getAsJsonObject("fileElem").get("fileName").getAsString());

        TQimSDK.getInstance().logout();
        String[] error = new String[1];
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await(() -> OpenIMClient.getInstance().getLoginUserID() == null);
        OpenIMClient.getInstance().conversationManager.getAllConversationList(new OnBase<List<ConversationInfo>>() {
            @Override
            public void onError(int code, String e) {
                error[0] = e;
            }

            @Override
            public void onSuccess(List<ConversationInfo> data) {
            }
        });
        await(() -> error[0] != null);
        MessageObserve.getInstance().registerReceiveMessageObserver(observer, false);
        MessageObserve.getInstance().registerAttachmentProgressObserver(progressObserver, false);
    }
}
