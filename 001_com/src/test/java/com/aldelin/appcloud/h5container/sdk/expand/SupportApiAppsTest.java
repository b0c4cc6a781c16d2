package com.aldelin.appcloud.h5container.sdk.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutManager;
import android.view.View;

import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.sdk.preload.H5PreLoadHelper;
import com.aldelin.pat.App;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 4: the app list, H5 pages opened and closed, other apps, badges and shortcuts, in the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SupportApiAppsTest {

    /** The app's preloaded page, which carries the app's own support object. */
    @Test
    public void appsPagesBadgesAndShortcuts() throws Exception {
        StartFlow.setUp();
        StartFlow.loggedIn();
        App.get().initializeSdk();
        StartFlow.await(() -> H5PreLoadHelper.getPreLoadWebview() != null);
        SupportApiAppAbilitiesTest.Page page = new SupportApiAppAbilitiesTest.Page(H5PreLoadHelper.getPreLoadWebview());
        Application app = App.get();

        JSONArray apps = page.ask("support.getAppList", "{}").getJSONArray("data");
        assertEquals("demo", apps.getJSONObject(0).getString("package"));
        String entry = page.ask("support.getH5AppEntry", "\"demo\"").getString("data");
        page.ask("support.openNewH5App", "{\"url\":\"" + entry + "\",\"params\":\"from=list&id=77\"}");
        ContainerWebviewActivity opened = StartFlow.follow();
        assertEquals(entry, opened.getIntent().getStringExtra("url"));
        // the opened page gets its params and shows the title bar it asks for
        assertEquals("from=list&id=77", page.ask("basicInfoInterface.getParams", "{}").get("data"));
        page.send("support.setCurrentTitleBar", "{\"navigationBarTitleText\":\"Demo\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, opened.getTitleBar().getVisibility());
        assertEquals(opened, NavigationManager.getInstance().getCurrentPage());
        page.send("support.closeH5App", "{}");
        assertTrue(opened.isFinishing());

        page.ask("support.launchOtherApp", "{\"packageName\":\"" + app.getPackageName() + "\",\"params\":\"{}\"}");
        assertEquals("{}", shadowOf(app).getNextStartedActivity().getStringExtra("data"));
        assertEquals(-1, page.ask("support.launchOtherApp", "{\"packageName\":\"not.installed\",\"params\":\"{}\"}").getInt("code"));
        assertTrue(page.ask("support.getAllApplicationName", "{}").getJSONArray("data").toString().contains(app.getPackageName()));

        // a launcher that shows badges
        ComponentName launcher = new ComponentName("home.launcher", "home.launcher.Badges");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        page.send("support.setBadgeNumber", "{\"number\":3}");
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(3, badge.getIntExtra("badge_count", 0));

        page.ask("support.createShortCut", "{\"targetActivity\":\"" + ContainerWebviewActivity.class.getName()
                + "\",\"shortcutName\":\"Demo\",\"iconResId\":\"ic_launcher\",\"shortcutParams\":\"p\"}");
        assertEquals("Demo", app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
    }
}
