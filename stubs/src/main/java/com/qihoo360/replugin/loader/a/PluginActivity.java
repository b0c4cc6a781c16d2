/*
 * Stand-in for RePlugin (not served by any registry): the base class of a plug-in's activities. It
 * sees the resources and classes of the plug-in whose class loader loaded it (RePlugin); loaded
 * from the host's class loader it is a plain Activity.
 */
package com.qihoo360.replugin.loader.a;

import android.app.Activity;
import android.content.Context;

import com.qihoo360.replugin.RePlugin;

public class PluginActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RePlugin.wrapForPlugin(newBase, getClass().getClassLoader()));
    }
}
