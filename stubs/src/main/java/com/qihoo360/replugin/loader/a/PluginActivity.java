/*
 * Stand-in for RePlugin (not served by any registry): the base class of a plug-in's activities.
 * Here a plug-in runs in the host's class loader, so it is a plain Activity.
 */
package com.qihoo360.replugin.loader.a;

import android.app.Activity;

public class PluginActivity extends Activity {
}
