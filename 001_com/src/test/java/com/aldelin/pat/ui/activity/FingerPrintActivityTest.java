package com.aldelin.pat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.StartFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Job 5: a user with the fingerprint lock unlocks with a finger, on Robolectric's fingerprint shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class FingerPrintActivityTest {

    private ShadowFingerprintManager mFingerprint;

    @Before
    public void setUp() {
        StartFlow.setUp();
        StartFlow.loggedIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginActivity", 0).edit()
                .putBoolean("HaveFingerLock" + StartFlow.ACCOUNT, true).apply();
        mFingerprint = Shadow.extract((FingerprintManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        mFingerprint.setIsHardwareDetected(true);
        mFingerprint.setDefaultFingerprints(1);
    }

    @Test
    public void theSplashAsksForTheFingerWhichLogsInAgain() {
        StartFlow.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        Intent finger = StartFlow.nextStarted();
        assertEquals(3, finger.getIntExtra("fingerType", 0));
        StartFlow.open(finger);
        mFingerprint.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
    }
}
