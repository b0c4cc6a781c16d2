package com.aldelin.appcloud.msgpush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the push connection up: each start connects with the shared MsgConfig when the manager
 * has not been set up, or reconnects a lost connection.
 */
public class MsgPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MsgPushManager manager = MsgPushManager.getInstance();
        if (manager.getMsgConfig() == null) {
            manager.init(MsgConfig.getInstance());
        } else {
            manager.reconnect();
        }
        return START_STICKY;
    }
}
