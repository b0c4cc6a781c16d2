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
import android.os.Process;


import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
