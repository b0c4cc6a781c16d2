package com.aldelin.message.marsdaemon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.aldelin.appcloud.msgpush.sdk.MsgPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Service1Test {
    @Test
    public void startsThePushServiceWhenItIsNotRunning() {
        Robolectric.buildService(Service1.class).create();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MsgPushService.class.getName(), started.getComponent().getClassName());
    }
}
