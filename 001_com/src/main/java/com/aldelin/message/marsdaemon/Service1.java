/*
 * Starts the message push service when this service is created, unless a check by class name says
 * it is already running; onBind returns null, so clients cannot bind to it.
 */
package com.aldelin.message.marsdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldelin.appcloud.msgpush.sdk.MsgPushService;
import com.aldelin.appcloud.voip.sdk.util.VoipCheckUtil;

public class Service1 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolean b = VoipCheckUtil.isServiceWorked(Service1.this, MsgPushService.class.getName());
        if (!b) {
            Intent intent = new Intent(this, MsgPushService.class);
            startService(intent);
        }
    }
}
