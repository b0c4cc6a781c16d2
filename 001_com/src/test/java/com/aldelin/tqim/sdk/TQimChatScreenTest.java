package com.aldelin.tqim.sdk;

import static com.aldelin.tqim.sdk.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.conversation.ConversationCallback;
import com.aldelin.tqim.sdk.conversation.ConversationListFragment;
import com.aldelin.tqim.sdk.message.p2p.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.openim.android.sdk.models.ConversationInfo;

@RunWith(RobolectricTestRunner.class)
public class TQimChatScreenTest {

    /** Conversation list with unread count, opening the chat, sending from the input bar, the watermark. */
    @Test
    public void conversationListAndChatScreen() throws Exception {
        ImTestSupport.initialize();
        ImTestSupport.login("eve", "Eve");
        ImTestSupport.Peer fay = new ImTestSupport.Peer("fay", "Fay");
        fay.sendText("eve", "are you there?");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] unread = {-1};
        ConversationListFragment list = new ConversationListFragment();
        list.setCallback(new ConversationCallback() {
            @Override
            public void onConversationLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                unread[0] = unreadCount;
            }

            @Override
            public void onItemClick(ConversationInfo conversation) {
                TQimSDK.getInstance().startP2PSession(host, conversation.getUserID());
            }

            @Override
            public String getDigestOfTipMsg(ConversationInfo recent) {
                return null;
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = host.findViewById(R.id.rv_conversation_list);
        await(() -> unread[0] == 1 && rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("fay", open.getStringExtra("account"));

        TQimSDK.getInstance().setShowWaterMark(true);
        TQimSDK.getInstance().setWaterMarkList(Collections.singletonList("Eve 0001"));
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, open).setup().get();
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        await(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
        await(() -> unread[0] == 0);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("yes, here");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        assertEquals("yes, here", fay.push("newMessage").getAsJsonObject("data").get("content").getAsString());
        fay.sendText("eve", "good");
        await(() -> messages.getAdapter().getItemCount() == 3);

        ViewGroup content = chat.findViewById(android.R.id.content);
        assertNotNull(content.findViewWithTag("tqim_watermark"));
    }
}
