package com.aldelin.appcloud.track.step;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while steps are counted.
 */
public class WakeLockUtils {
    private static PowerManager.WakeLock sWakeLock;

    public static synchronized void getLock(Context context) {
        if (sWakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockUtils.class.getName());
            sWakeLock.setReferenceCounted(false);
        }
        if (!sWakeLock.isHeld()) {
            sWakeLock.acquire();
        }
    }

    public static synchronized void releaseLock() {
        if (sWakeLock != null && sWakeLock.isHeld()) {
            sWakeLock.release();
        }
    }
}
