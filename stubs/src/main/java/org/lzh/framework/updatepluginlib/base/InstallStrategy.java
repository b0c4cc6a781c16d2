/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): installs a downloaded, checked file.
 */
package org.lzh.framework.updatepluginlib.base;

import android.content.Context;

import org.lzh.framework.updatepluginlib.model.Update;

public abstract class InstallStrategy {
    public abstract void install(Context context, String path, Update update);
}
