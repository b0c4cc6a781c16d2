package com.aldelin.pat.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.ui.contacts.ContactsActivity;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.stubserver.ContactsApi;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.video.VideoMeetingRoomActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** NetEase set-up as App does it: NimSdk.init in every process, the kits only in the main one. */
@RunWith(RobolectricTestRunner.class)
public class NimSdkTest {

    static class EntranceActivity extends Activity {
    }

    static class PushActivity extends Activity {
    }

    @Test
    public void initInMainProcessSetsUpClientKitsAndAvChat() {
        Application app = RuntimeEnvironment.getApplication();
        MixPushConfig config = new MixPushConfig();
        config.hwAppId = "hw";

        NimSdk.init(app, EntranceActivity.class, PushActivity.class, config);

        assertSame(config, NIMClient.getOptions().mixPushConfig);
        assertEquals(EntranceActivity.class, NIMClient.getOptions().statusBarNotificationConfig.notificationEntrance);
        assertTrue(NIMClient.isNotificationEnabled());
        assertTrue(NimUIKit.getOptions().appCacheDir.endsWith("/nim/app"));
        assertNotNull(NimUIKit.getOnlineStateContentProvider());
        AVChatOptions options = AVChatKit.getAvChatOptions();
        assertEquals(EntranceActivity.class, options.entranceActivity);
        assertEquals(PushActivity.class, options.pushActivity);
        assertEquals(R.drawable.icon_full, options.notificationIconRes);
    }

    @Test
    public void initInOtherProcessStartsOnlyTheClient() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(push));
        AVChatKit.init(null);
        MixPushConfig config = new MixPushConfig();

        NimSdk.init(app, EntranceActivity.class, PushActivity.class, config);

        assertSame(config, NIMClient.getOptions().mixPushConfig);
        assertNull(AVChatKit.getAvChatOptions());
    }

    /** With NetEase calls (videoType 1) the main screen logs in to them; a contact's video tap calls through them. */
    @Test
    @Config(application = App.class)
    public void theContactsVideoTapCreatesTheNetEaseRoomAndInvites() {
        StartFlow.setUp();
        ContactsApi.addPerson(1003, "王五", "13800000003", "1.");
        StartFlow.loggedIn();
        int videoType = ServerConfigManager.getServerConfig().getVideoType();
        ServerConfigManager.getServerConfig().setVideoType(1);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            StartFlow.await(() -> "1001".equals(AVChatKit.getAccount()));
            main.findViewById(R.id.ll_tab_5).performClick();
            StartFlow.await(() -> main.findViewById(R.id.ll_contacts) != null);
            main.findViewById(R.id.ll_contacts).performClick();
            ContactsActivity contacts = StartFlow.follow();
            StartFlow.await(() -> contacts.findViewById(R.id.rv_list) != null);
            RecyclerView list = contacts.findViewById(R.id.rv_list);
            StartFlow.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
            int row = 0;
            while (!"王五".equals(((Contacts) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(row)).getName())) {
                row++;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            int sent = NIMClient.getSentCustomNotifications().size();
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_video).performClick();
            Intent meeting = StartFlow.nextStarted();
            assertEquals(VideoMeetingRoomActivity.class.getName(), meeting.getComponent().getClassName());
            assertEquals("1003", NIMClient.getSentCustomNotifications().get(sent).getSessionId());
        } finally {
            ServerConfigManager.getServerConfig().setVideoType(videoType);
        }
    }
}
