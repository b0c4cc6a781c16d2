/*
 * Stand-in for RePlugin (not served by any registry): starts and stops a plug-in's services. The
 * intent names the plug-in and the service class (RePlugin.createIntent); the service runs from
 * the plug-in's class loader under the host's package.
 */
package com.qihoo360.replugin.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;

public class PluginServiceClient {

    public static ComponentName startService(Context context, Intent intent) {
        Intent host = RePlugin.toHostIntent(context, intent);
        return host == null ? null : context.startService(host);
    }

    public static boolean stopService(Context context, Intent intent) {
        Intent host = RePlugin.toHostIntent(context, intent);
        return host != null && context.stopService(host);
    }
}
