package com.aldelin.pat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldelin.appcloud.h5container.sdk.preload.H5PreLoadHelper;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 6's tabs: the message-H5 tab shows its local H5 app (else its online page) and asks the page
 * for the unread count each time it comes back; the home-H5 tab loads its page without a toolbar.
 * Nothing in the main screen hosts them yet, so they are hosted here with the arguments they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class H5TabsTest {

    private static WebView show(ActivityController<FragmentActivity> host, Fragment tab, String uri, String url) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putString("url", url);
        tab.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView().findViewById(R.id.webView);
    }

    @Test
    public void theTabsLoadTheirPagesWithTheBridges() throws Exception {
        StartFlow.setUp();
        StartFlow.loggedIn();
        App.get().initializeSdk(); // as the welcome screen does; it unpacks the built-in H5 apps
        StartFlow.await(() -> H5PreLoadHelper.getPreLoadWebview() != null);

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create().start();
        WebView message = show(host, new MessageH5Fragment(), "demo", "http://127.0.0.1:18600/#/message");
        assertTrue(shadowOf(message).getLastLoadedUrl(), shadowOf(message).getLastLoadedUrl().contains("demo/index.html"));
        host.resume();
        assertEquals("javascript:updateUnreadCount()", shadowOf(message).getLastLoadedUrl());
        assertTrue(shadowOf(message).getJavascriptInterface("jsCallJava") != null);

        Fragment homeTab = new HomeH5Fragment();
        WebView home = show(host, homeTab, null, "http://127.0.0.1:18600/#/home");
        assertEquals("http://127.0.0.1:18600/#/home", shadowOf(home).getLastLoadedUrl());
        assertEquals(View.GONE, homeTab.getView().findViewById(R.id.tool_bar).getVisibility());
    }
}
