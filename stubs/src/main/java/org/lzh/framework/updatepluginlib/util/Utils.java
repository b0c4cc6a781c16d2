/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): helpers of the flow.
 */
package org.lzh.framework.updatepluginlib.util;

import android.os.Handler;
import android.os.Looper;

public class Utils {
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
