package com.aldelin.pat.ui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Job 5: the workbench tab shows placeholders, lists the cloud's apps and opens them by their type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WorkbenchTest {

    private static void publish(String groups) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:18600/stub/workbench/apps?appKey=pat-workbench").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(groups.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String app(String name, String type, String pkg, String url) {
        return app(name, type, pkg, url, "");
    }

    private static String app(String name, String type, String pkg, String url, String permission) {
        return "{\"name\":\"" + name + "\",\"appType\":\"" + type + "\",\"packageName\":\"" + pkg
                + "\",\"url\":\"" + url + "\",\"permName\":\"" + permission + "\",\"image\":\"\",\"index\":0}";
    }

    /** The app tile named title, in the group list of the workbench page (after the next frame). */
    private static View tile(MainActivity main, String title) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        RecyclerView groups = main.findViewById(R.id.rv_list);
        for (int g = 0; groups != null && g < groups.getChildCount(); g++) {
            RecyclerView apps = groups.getChildAt(g).findViewById(R.id.rv_list);
            for (int a = 0; apps != null && a < apps.getChildCount(); a++) {
                TextView name = apps.getChildAt(a).findViewById(R.id.tv_title);
                if (name != null && title.contentEquals(name.getText())) {
                    return apps.getChildAt(a);
                }
            }
        }
        return null;
    }

    @Test
    public void theTabListsTheAppsAndOpensAnH5AppAPluginAndALocalPage() throws Exception {
        StartFlow.setUp();
        StartFlow.loggedIn();
        publish("{\"groups\":[{\"groupName\":\"办公\",\"apps\":["
                + app("公文", "prism", "com.aldelin.h5.doc", "/doc/index.html?userId=%s") + ","
                + app("登录", "native", "com.aldelin.pat.plugin.login", "com.aldelin.pat.plugin.login.MainActivity") + ","
                + app("新闻", "prism", "com.aldelin.h5.news", "/news", "mobile-news") + ","
                + app("审计", "prism", "com.aldelin.h5.audit", "/audit", "mobile-audit") + ","
                + app("通讯录", "local", "com.aldelin.pat", "com.aldelin.pat.ui.contacts.ContactsActivity")
                + "]},{\"groupName\":\"机密\",\"apps\":[" + app("密件", "prism", "x", "/x", "mobile-secret") + "]}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the answer held back a moment: meanwhile the list shows its placeholder rows
        io.reactivex.schedulers.TestScheduler held = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        main.findViewById(R.id.ll_tab_2).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        RecyclerView list = main.findViewById(R.id.rv_list);
        assertTrue(list.getChildCount() > 0 && tile(main, "公文") == null);
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        held.triggerActions();
        StartFlow.await(() -> tile(main, "公文") != null);
        // only the apps the user has the permission of, and no group left empty
        assertTrue(tile(main, "新闻") != null && tile(main, "审计") == null);
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        tile(main, "公文").performClick();
        Intent h5 = StartFlow.nextStarted();
        assertEquals(ContainerWebviewActivity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("url"), h5.getStringExtra("url").endsWith("/doc/index.html?userId=1001"));
        Thread.sleep(1600); // the tiles take one tap per 1.5 s of wall time
        tile(main, "登录").performClick();
        assertEquals("com.aldelin.pat.plugin.login.MainActivity", StartFlow.nextStarted().getComponent().getClassName());
        Thread.sleep(1600);
        tile(main, "通讯录").performClick();
        assertEquals("com.aldelin.pat.ui.contacts.ContactsActivity", StartFlow.nextStarted().getComponent().getClassName());
    }
}
