/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): the host's living activities (it forwards their create and destroy), for dialogs.
 */
package org.lzh.framework.updatepluginlib.util;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedList;

public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final LinkedList<Activity> stack = new LinkedList<>();

    public static ActivityManager get() {
        return INSTANCE;
    }

    public synchronized void onActivityCreated(Activity activity, Bundle bundle) {
        stack.add(activity);
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    /** The newest living activity, or null. */
    public synchronized Activity topActivity() {
        return stack.isEmpty() ? null : stack.getLast();
    }
}
