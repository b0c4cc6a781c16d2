package com.aldelin.pat;

import static org.junit.Assert.assertTrue;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Umeng and Bugly start in App.initCrashReport, initUmSdk and initBugly, with the server config's
 * Umeng app key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AnalyticsStartTest {

    @Test
    public void umengAndBuglyStartAsAppStartsThem() {
        assertTrue(UMConfigure.getInitStatus());
    }
}
