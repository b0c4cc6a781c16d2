package com.aldelin.tqim.sdk;

import static com.aldelin.tqim.sdk.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.event.EventSelectMember;
import com.aldelin.tqim.sdk.contact.group.GroupListActivity;
import com.aldelin.tqim.sdk.message.group.create.GroupCreateActivity;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;
import com.aldelin.tqim.sdk.message.p2p.MessageSettingActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;

@RunWith(RobolectricTestRunner.class)
public class TQimGroupTest {

    private static ConversationInfo conversation(String gid) {
        ConversationInfo[] box = new ConversationInfo[1];
        OpenIMClient.getInstance().conversationManager.getOneConversation(new OnBase<ConversationInfo>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onSuccess(ConversationInfo data) {
                box[0] = data;
            }
        }, gid, 2);
        await(() -> box[0] != null);
        return box[0];
    }

    /** Create a group, list it, chat in it, then pin, mute, invite and dismiss from the settings. */
    @Test
    public void groupLifecycle() throws Exception {
        ImTestSupport.initialize();
        ImTestSupport.login("ann", "Ann");
        ImTestSupport.Peer ben = new ImTestSupport.Peer("ben", "Ben");
        new ImTestSupport.Peer("cid", "Cid");
        ImTestSupport.Peer dan = new ImTestSupport.Peer("dan", "Dan");

        ArrayList<TQimContacts> picked = new ArrayList<>(Arrays.asList(
                new TQimContacts("ben", null, "Ben"), new TQimContacts("cid", null, "Cid")));
        Intent create = new Intent(RuntimeEnvironment.getApplication(), GroupCreateActivity.class)
                .putExtra("selectedData", picked);
        GroupCreateActivity activity = Robolectric.buildActivity(GroupCreateActivity.class, create).setup().get();
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("Duty");
        activity.findViewById(R.id.tv_create).performClick();
        await(activity::isFinishing);
        JsonObject group = ben.push("joinedGroupAdded").getAsJsonObject("data");
        assertEquals("Duty", group.get("groupName").getAsString());
        assertEquals("ann", group.get("ownerUserID").getAsString());
        assertEquals(3, group.get("memberCount").getAsInt());
        String gid = group.get("groupID").getAsString();

        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter().getItemCount() == 1);

        MessageServiceHelper.sendMessage(MessageBuilder.createTextMessage(null, gid, 2, "hello team"), null, gid);
        JsonObject received;
        do {
            received = ben.push("newMessage").getAsJsonObject("data");
        } while (received.get("contentType").getAsInt() != 101);
        assertEquals("hello team", received.get("content").getAsString());
        assertEquals(gid, received.get("groupID").getAsString());

        Intent settings = new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class)
                .putExtra("account", gid).putExtra("group_id", gid).putExtra("type", 2);
        ActivityController<MessageSettingActivity> controller =
                Robolectric.buildActivity(MessageSettingActivity.class, settings).setup();
        MessageSettingActivity screen = controller.get();
        RecyclerView members = screen.findViewById(R.id.rv_member_list);
        await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() >= 3);
        screen.findViewById(R.id.switch_message_top).performClick();
        screen.findViewById(R.id.switch_message_not_disturb).performClick();
        await(() -> conversation(gid).isPinned() && conversation(gid).getRecvMsgOpt() == 2);

        EventBus.getDefault().post(new EventSelectMember(new ArrayList<>(
                java.util.Collections.singletonList(new TQimContacts("dan", null, "Dan")))));
        assertEquals(gid, dan.push("joinedGroupAdded").getAsJsonObject("data").get("groupID").getAsString());

        screen.findViewById(R.id.rl_dismiss_group).performClick();
        await(screen::isFinishing);
        assertEquals(gid, ben.push("joinedGroupDeleted").getAsJsonObject("data").get("groupID").getAsString());
        List<ConversationInfo> left = new ArrayList<>();
        boolean[] done = new boolean[1];
        OpenIMClient.getInstance().conversationManager.getAllConversationList(new OnBase<List<ConversationInfo>>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onSuccess(List<ConversationInfo> data) {
                left.addAll(data);
                done[0] = true;
            }
        });
        await(() -> done[0]);
        assertTrue(left.isEmpty());
        controller.destroy();
    }
}
