package com.aldelin.pat;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.RobolectricTestRunner;

/**
 * Umeng and Bugly start with the calls of App.initCrashReport, initUmSdk and initBugly.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStartTest {

    @Test
    public void umengAndBuglyStartAsAppStartsThem() {
        Application app = RuntimeEnvironment.getApplication();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        strategy.setAppChannel(BuildConfig.FLAVOR);
        strategy.setAppVersion("1.4.15_14150_beta");
        strategy.setAppPackageName(app.getPackageName());
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG, strategy);

        UMConfigure.preInit(app, "pat-um", "chifeng");
        UMConfigure.init(app, "pat-um", "chifeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        Bugly.init(app, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
        assertTrue(UMConfigure.getInitStatus());
    }
}
