package com.aldelin.pat.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.im.file.browser.FileBrowserActivity;
import com.aldelin.pat.im.location.LocationAmapActivity;
import com.aldelin.pat.im.location.NavigationAmapActivity;
import com.aldelin.pat.im.session.SessionHelper;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;
import com.aldelin.stubserver.ContactsApi;
import com.aldelin.stubserver.PushServer;
import com.aldelin.tqim.sdk.ImTestSupport;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseQuickAdapter;
import com.aldelin.tqim.sdk.message.group.GroupMemberListActivity;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;
import com.aldelin.tqim.sdk.message.p2p.P2PMessageActivity;
import com.aldelin.tqim.sdk.user.UserInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.Message;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.io.FileOutputStream;

/**
 * The IM part of the main screen: App starts the SDK and the main screen logs in; the message tab,
 * the contacts tab (the app's org, contacts and user providers against the gateway), the chat's
 * host actions, and the push notices the main screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ImTabsTest {

    private ActivityController<MainActivity> mMainController;
    private MainActivity mMain;

    @Before
    public void setUp() {
        StartFlow.setUp();
        StartFlow.loggedIn();
        mMainController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mMainController.get();
        StartFlow.await(() -> "1001".equals(TQimSDK.getInstance().getUserId()));
    }

    @Test
    public void theMessageTabListsChatsAndOpensOne() throws Exception {
        new ImTestSupport.Peer("fay", "Fay").sendText("1001", "are you there?");
        mMain.findViewById(R.id.ll_tab_3).performClick();
        StartFlow.await(() -> mMain.findViewById(R.id.bv_tab_3).getVisibility() == View.VISIBLE
                && mMain.findViewById(com.aldelin.tqim.sdk.R.id.rv_conversation_list) != null);
        RecyclerView rows = mMain.findViewById(com.aldelin.tqim.sdk.R.id.rv_conversation_list);
        StartFlow.await(() -> ImTabsTest.<ConversationInfo>items(rows).stream()
                .anyMatch(c -> "fay".equals(c.getUserID()) && c.getUnreadCount() == 1));
        tapRow(rows, (ConversationInfo c) -> "fay".equals(c.getUserID()));
        Intent chat = StartFlow.nextStarted();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("fay", chat.getStringExtra("account"));
        StartFlow.open(chat);
    }

    /** The chat's file action (the app's file browser) and location action (the app's map page) send to the peer. */
    @Test
    public void theChatSendsAFileAndThePlace() throws Exception {
        ImTestSupport.Peer gus = new ImTestSupport.Peer("gus", "Gus");
        SessionHelper.startP2PSession(mMain, "gus");
        Activity chat = StartFlow.follow();
        File doc = new File(Environment.getExternalStorageDirectory(), "report.txt");
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("monthly report".getBytes("UTF-8"));
        }

        tapAction(chat, R.string.tqim_input_panel_file);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, pick).setup().get();
        ListView files = browser.findViewById(R.id.file_browser_list);
        files.performItemClick(null, indexOf(files, doc), 0);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        JsonObject file = gus.push("newMessage").getAsJsonObject("data");
        assertEquals(105, file.get("contentType").getAsInt());

        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tapAction(chat, R.string.tqim_input_panel_location);
        LocationAmapActivity map = StartFlow.follow();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.26);
        fix.setLongitude(118.89);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        StartFlow.await(() -> map.findViewById(R.id.location_send).isEnabled());
        map.findViewById(R.id.location_send).performClick();
        JsonObject place = gus.push("newMessage").getAsJsonObject("data");
        assertEquals(109, place.get("contentType").getAsInt());
    }

    /** Contacts tab: organisation (org provider), a department's people (contacts provider), a person's chat (user provider). */
    @Test
    public void theContactsTabFindsAPersonAndOpensTheChat() {
        ContactsApi.addDept(12, 1, "站前街道", "1.12.", 2);
        ContactsApi.addPerson(1201, "李四", "13800000001", "1.12.");
        mMain.findViewById(R.id.ll_tab_4).performClick();
        StartFlow.await(() -> mMain.findViewById(com.aldelin.tqim.sdk.R.id.cl_org) != null);
        mMain.findViewById(com.aldelin.tqim.sdk.R.id.cl_org).performClick();
        Activity org = StartFlow.follow();
        ListView children = org.findViewById(com.aldelin.tqim.sdk.R.id.lv_child_org_list);
        StartFlow.await(() -> children.getCount() == 2);
        assertEquals("站前街道", ((TQimOrg) children.getItemAtPosition(1)).getOrgName());
        children.performItemClick(null, 1, 1);
        StartFlow.await(() -> children.getCount() == 1);
        children.performItemClick(null, 0, 0);
        RecyclerView people = org.findViewById(com.aldelin.tqim.sdk.R.id.rv_contact_list);
        StartFlow.await(() -> items(people).size() == 1);
        tapRow(people, c -> true);
        Intent chat = StartFlow.nextStarted();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1201", chat.getStringExtra("account"));
    }

    /** The message tab's menu creates a group: members from the app's contacts provider, checked by its user provider. */
    @Test
    public void theMessageTabCreatesAGroup() {
        ContactsApi.addPerson(1102, "王五", "13800000002", "1.");
        mMain.findViewById(R.id.ll_tab_3).performClick();
        StartFlow.await(() -> mMain.getSupportFragmentManager().findFragmentByTag("message") != null
                && mMain.getSupportFragmentManager().findFragmentByTag("message").getView() != null);
        Toolbar bar = mMain.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.tool_bar);
        bar.getMenu().performIdentifierAction(R.id.action_group_create, 0);
        Activity select = StartFlow.follow();
        // the org filter's path: the user's top department, with no blank step for its missing parent
        View filter = select.findViewById(com.aldelin.tqim.sdk.R.id.ll_org_filter);
        filter.performClick();
        StartFlow.await(() -> select.findViewById(com.aldelin.tqim.sdk.R.id.lv_org_list) != null
                && ((ListView) select.findViewById(com.aldelin.tqim.sdk.R.id.lv_org_list)).getCount() > 0);
        ListView path = select.findViewById(com.aldelin.tqim.sdk.R.id.lv_org_list);
        assertEquals(1, path.getCount());
        assertEquals("红山区", ((TQimOrg) path.getItemAtPosition(0)).getOrgName());
        filter.performClick();
        RecyclerView people = select.findViewById(com.aldelin.tqim.sdk.R.id.rv_list);
        StartFlow.await(() -> ImTabsTest.<TQimContacts>items(people).stream().anyMatch(c -> "1102".equals(c.getId())));
        tapRow(people, (TQimContacts c) -> "1102".equals(c.getId()));
        select.findViewById(com.aldelin.tqim.sdk.R.id.tv_confirm).performClick();
        Activity create = StartFlow.follow();
        ((EditText) create.findViewById(com.aldelin.tqim.sdk.R.id.et_group_name)).setText("防汛专班");
        create.findViewById(com.aldelin.tqim.sdk.R.id.tv_create).performClick();
        StartFlow.await(create::isFinishing);
        List<GroupInfo> groups = new ArrayList<>();
        OpenIMClient.getInstance().groupManager.getJoinedGroupList(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                groups.addAll(data);
            }
        });
        StartFlow.await(() -> groups.stream().anyMatch(g -> "防汛专班".equals(g.getGroupName()) && g.getMemberCount() == 2));
        // The group's notice, as the message tab shows it.
        RecyclerView rows = mMain.findViewById(com.aldelin.tqim.sdk.R.id.rv_conversation_list);
        StartFlow.await(() -> ImTabsTest.<ConversationInfo>items(rows).stream().anyMatch(c -> "防汛专班".equals(c.getShowName())));
        TextView notice = row(rows, (ConversationInfo c) -> "防汛专班".equals(c.getShowName())).findViewById(com.aldelin.tqim.sdk.R.id.tv_message);
        assertEquals("张三创建了群聊", notice.getText().toString());
    }

    /** A received picture's notification says what came, not the picture's data. */
    @Test
    public void aReceivedPictureIsNotifiedByItsKind() throws Exception {
        new ImTestSupport.Peer("hal", "Hal").send("1001", 102, "pictureElem",
                JsonParser.parseString("{\"sourcePicture\":{\"url\":\"http://127.0.0.1:18600/p.png\"}}").getAsJsonObject());
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StartFlow.await(() -> shadowOf(notices).getAllNotifications().stream()
                .anyMatch(n -> "Hal发来一张图片".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    /** A received file and video open in another app through the app's file provider. */
    @Test
    public void receivedAttachmentsOpenThroughTheFileProvider() throws Exception {
        ImTestSupport.Peer ivy = new ImTestSupport.Peer("ivy", "Ivy");
        JsonObject file = new JsonObject();
        file.addProperty("sourceUrl", ImTestSupport.upload("plan.txt", "plan".getBytes("UTF-8")));
        file.addProperty("fileName", "plan.txt");
        ivy.send("1001", 105, "fileElem", file);
        JsonObject video = new JsonObject();
        video.addProperty("videoUrl", ImTestSupport.upload("clip.mp4", new byte[]{1, 2, 3}));
        ivy.send("1001", 104, "videoElem", video);
        SessionHelper.startP2PSession(mMain, "ivy");
        Activity chat = StartFlow.follow();
        RecyclerView rows = chat.findViewById(com.aldelin.tqim.sdk.R.id.messageListView);
        StartFlow.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        for (Message message : new ArrayList<>(ImTabsTest.<Message>items(rows))) {
            View content = row(rows, (Message m) -> m == message).findViewById(com.aldelin.tqim.sdk.R.id.message_item_content);
            content.performClick();
            StartFlow.await(() -> AttachmentHelper.getPath(message) != null);
            content.performClick();
            Intent open = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.aldelin.pat.fileprovider", open.getData().getAuthority());
        }
    }

    /** A received place opens the app's map page. */
    @Test
    public void aReceivedPlaceOpensTheMap() throws Exception {
        new ImTestSupport.Peer("jon", "Jon").send("1001", 109, "locationElem",
                JsonParser.parseString("{\"latitude\":42.26,\"longitude\":118.89,\"description\":\"红山区政府\"}").getAsJsonObject());
        SessionHelper.startP2PSession(mMain, "jon");
        Activity chat = StartFlow.follow();
        RecyclerView rows = chat.findViewById(com.aldelin.tqim.sdk.R.id.messageListView);
        StartFlow.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, m -> true).findViewById(com.aldelin.tqim.sdk.R.id.message_item_content).performClick();
        Intent map = StartFlow.nextStarted();
        assertEquals(NavigationAmapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(118.89, map.getDoubleExtra("longitude", 0), 0);
        assertEquals("红山区政府", map.getStringExtra("address"));
    }

    /** A person's page: the IM server answers for the people it knows only. */
    @Test
    public void aPersonTheImServerDoesNotKnowHasNoName() throws Exception {
        UserInfoActivity.start(mMain, "nobody");
        Activity unknown = StartFlow.follow();
        new ImTestSupport.Peer("kim", "Kim");
        UserInfoActivity.start(mMain, "kim");
        Activity known = StartFlow.follow();
        StartFlow.await(() -> "Kim".equals(((TextView) known.findViewById(com.aldelin.tqim.sdk.R.id.tv_name)).getText().toString()));
        assertEquals("", ((TextView) unknown.findViewById(com.aldelin.tqim.sdk.R.id.tv_name)).getText().toString());
    }

    /** One's own new message shows one's own initial at once. */
    @Test
    public void anOwnNewMessageShowsOwnInitial() throws Exception {
        new ImTestSupport.Peer("lee", "Lee");
        SessionHelper.startP2PSession(mMain, "lee");
        Activity chat = StartFlow.follow();
        ((EditText) chat.findViewById(com.aldelin.tqim.sdk.R.id.editTextMessage)).setText("收到");
        chat.findViewById(com.aldelin.tqim.sdk.R.id.buttonSendMessage).performClick();
        RecyclerView rows = chat.findViewById(com.aldelin.tqim.sdk.R.id.messageListView);
        StartFlow.await(() -> rows.getAdapter().getItemCount() == 1);
        TextView avatar = row(rows, m -> true).findViewById(com.aldelin.tqim.sdk.R.id.message_item_avatar_right);
        assertEquals("张", avatar.getText().toString());
    }

    /** The main screen starts the push; a system notice becomes a notification that opens its page. */
    @Test
    public void aSystemNoticeBecomesANotification() {
        StartFlow.await(() -> PushServer.start().isOnline("1001"));
        PushServer.start().send("systemNotice", new String[]{"1001"},
                "{\"contentType\":2,\"messageContent\":\"新事件待处理\",\"mobileLinkInfo\":\"77\"}");
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StartFlow.await(() -> shadowOf(notices).getNotification(2) != null);
        Intent page = shadowOf(shadowOf(notices).getNotification(2).contentIntent).getSavedIntent();
        assertEquals(ContainerWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/#/event/detail?id=77"));
    }

    /** "查看所有成员": the member list shows every member (Ben and the user), counts them and those a search finds. */
    @Test
    public void theMemberListCountsAndSearches() throws Exception {
        GroupMemberListActivity.start(mMain, bensGroup("值班组"));
        Activity list = StartFlow.follow();
        RecyclerView members = list.findViewById(R.id.recycler);
        StartFlow.await(() -> members.findViewById(R.id.tv_number) != null && items(members).size() == 2
                && "共2人".equals(((TextView) members.findViewById(R.id.tv_number)).getText().toString()));
        ((EditText) list.findViewById(R.id.et_search)).setText("无此人");
        StartFlow.await(() -> "共0人".equals(((TextView) members.findViewById(R.id.tv_number)).getText().toString()));
    }

    /** A member's group chat shows no "你已不在该群中". */
    @Test
    public void aGroupChatShowsAMemberNoLeftTip() throws Exception {
        SessionHelper.startGroupSession(mMain, bensGroup("巡查组"), "巡查组");
        Activity chat = StartFlow.follow();
        StartFlow.await(() -> chat.findViewById(R.id.invalid_team_tip).getVisibility() == View.GONE);
        assertFalse(chat.findViewById(R.id.invalid_team_text).isShown());
    }

    /** Quitting a group from its chat settings takes its conversation off the message tab. */
    @Test
    public void aQuitGroupLeavesTheMessageTab() throws Exception {
        String gid = bensGroup("防汛组");
        mMain.findViewById(R.id.ll_tab_3).performClick();
        RecyclerView rows = messageRows();
        StartFlow.await(() -> ImTabsTest.<ConversationInfo>items(rows).stream().anyMatch(c -> gid.equals(c.getGroupID())));
        tapRow(rows, (ConversationInfo c) -> gid.equals(c.getGroupID()));
        Activity chat = StartFlow.follow();
        chat.findViewById(R.id.iv_more).performClick();
        Activity settings = StartFlow.follow();
        StartFlow.await(() -> settings.findViewById(R.id.rl_quit_group).isShown());
        settings.findViewById(R.id.rl_quit_group).performClick();
        StartFlow.await(settings::isFinishing);
        mMainController.pause().resume();
        StartFlow.await(() -> ImTabsTest.<ConversationInfo>items(rows).stream().noneMatch(c -> gid.equals(c.getGroupID())));
    }

    /**
     * On a 480×800 screen the IM screens' controls have a size, take a finger's tap and show their
     * titles: the conversation row, the member picker, a group chat and its settings, the org picker.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void theImScreensFitASmallScreen() throws Exception {
        new ImTestSupport.Peer("max", "Max").sendText("1001", "are you there?");
        ContactsApi.addPerson(1102, "王五", "13800000002", "1.");
        tap(mMain.findViewById(R.id.ll_tab_3));
        RecyclerView rows = messageRows();
        View max = rowOf(rows, (ConversationInfo c) -> "max".equals(c.getUserID()));
        Rect name = seen(max.findViewById(R.id.tv_nickname));
        Rect time = seen(max.findViewById(R.id.tv_date_time));
        assertTrue("name and time on one line", name.top < time.bottom && time.top < name.bottom);
        tap(max);
        assertEquals("max", StartFlow.nextStarted().getStringExtra("account"));

        Toolbar bar = mMain.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.tool_bar);
        bar.getMenu().performIdentifierAction(R.id.action_group_create, 0);
        Activity select = StartFlow.follow();
        assertTitle(select, "添加成员");
        seen(select.findViewById(R.id.et_search));
        seen(select.findViewById(R.id.tv_org_name));
        tap(rowOf(select.findViewById(R.id.rv_list), (TQimContacts c) -> "1102".equals(c.getId())));
        assertEquals("已选择:1人", ((TextView) select.findViewById(R.id.tv_select_count)).getText().toString());
        tap(select.findViewById(R.id.tv_confirm));
        Activity create = StartFlow.follow();
        ((EditText) create.findViewById(R.id.et_group_name)).setText("应急组");
        tap(create.findViewById(R.id.tv_create));
        StartFlow.await(create::isFinishing);

        tap(rowOf(rows, (ConversationInfo c) -> "应急组".equals(c.getShowName())));
        Activity chat = StartFlow.follow();
        assertTitle(chat, "应急组");
        tap(chat.findViewById(R.id.iv_more));
        Activity settings = StartFlow.follow();
        assertTitle(settings, "消息设置");
        StartFlow.await(() -> settings.findViewById(R.id.rl_dismiss_group).isShown());
        ViewGroup clear = settings.findViewById(R.id.rl_clear_message_history);
        seen(clear);
        assertEquals("清空聊天记录", ((TextView) clear.getChildAt(0)).getText().toString());
        tap(settings.findViewById(R.id.rl_dismiss_group));
        StartFlow.await(settings::isFinishing);

        tap(mMain.findViewById(R.id.ll_tab_4));
        StartFlow.await(() -> mMain.findViewById(R.id.cl_org) != null);
        tap(mMain.findViewById(R.id.cl_org));
        Activity org = StartFlow.follow();
        assertTitle(org, "组织机构");
        ListView departments = org.findViewById(R.id.lv_child_org_list);
        StartFlow.await(() -> departments.getChildCount() > 0);
        tap(departments.getChildAt(0));
        RecyclerView people = org.findViewById(R.id.rv_contact_list);
        tap(rowOf(people, (TQimContacts c) -> "1102".equals(c.getId())));
        assertEquals("1102", StartFlow.nextStarted().getStringExtra("account"));
    }

    /** The message tab's list of conversations, once the tab shows it. */
    private RecyclerView messageRows() {
        StartFlow.await(() -> mMain.findViewById(R.id.rv_conversation_list) != null);
        return mMain.findViewById(R.id.rv_conversation_list);
    }

    /** A group that Ben makes with the user in it. */
    private static String bensGroup(String name) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("userID", "1001");
        user.addProperty("roleLevel", 1);
        JsonArray members = new JsonArray();
        members.add(user);
        JsonObject group = new JsonObject();
        group.addProperty("groupName", name);
        group.addProperty("groupType", 0);
        group.add("members", members);
        return new ImTestSupport.Peer("ben", "Ben").call("createGroup", group)
                .getAsJsonObject("data").get("groupID").getAsString();
    }

    /** The part of the view the screen shows (in window coordinates); fails when there is none. */
    private static Rect seen(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Rect seen = new Rect();
        assertTrue(view + " not shown", view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        return seen;
    }

    /** A finger's tap at the middle of what the screen shows of the view, through its window. */
    private static void tap(View view) {
        Rect seen = seen(view);
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The laid-out row of the first item that matches, waited for. */
    private static <T> View rowOf(RecyclerView rows, Predicate<T> which) {
        View[] row = new View[1];
        StartFlow.await(() -> {
            List<T> items = rows.getAdapter() == null ? new ArrayList<>() : items(rows);
            for (int i = 0; i < items.size(); i++) {
                if (which.test(items.get(i)) && rows.findViewHolderForAdapterPosition(i) != null) {
                    row[0] = rows.findViewHolderForAdapterPosition(i).itemView;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** The screen's toolbar shows the title in tv_tool_bar_title. */
    private static void assertTitle(Activity screen, String title) {
        TextView shown = screen.findViewById(R.id.tv_tool_bar_title);
        StartFlow.await(() -> title.equals(shown.getText().toString()));
        seen(shown);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(RecyclerView rows) {
        return ((BaseQuickAdapter<T, ?>) rows.getAdapter()).getData();
    }

    /** Lays the list out and taps the first row whose item matches. */
    private static <T> void tapRow(RecyclerView rows, Predicate<T> which) {
        row(rows, which).performClick();
    }

    /** Lays the list out and gives the view of the first row whose item matches. */
    private static <T> View row(RecyclerView rows, Predicate<T> which) {
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        List<T> items = items(rows);
        int row = 0;
        while (!which.test(items.get(row))) {
            row++;
        }
        return rows.findViewHolderForAdapterPosition(row).itemView;
    }

    private static void tapAction(Activity chat, int title) {
        chat.findViewById(com.aldelin.tqim.sdk.R.id.buttonMoreFuntionInText).performClick();
        ViewGroup actions = chat.findViewById(com.aldelin.tqim.sdk.R.id.actionsLayout);
        String text = chat.getString(title);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View item = actions.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(com.aldelin.tqim.sdk.R.id.textView)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no action " + text);
    }

    private static int indexOf(ListView list, File file) {
        for (int i = 0; i < list.getCount(); i++) {
            if (file.getAbsolutePath().equals(((com.aldelin.pat.im.file.browser.FileBrowserAdapter.FileManagerItem) list.getItemAtPosition(i)).getPath())) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + file);
    }
}
