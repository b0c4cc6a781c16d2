/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): a found version is newer when its version code is above the app's.
 */
package org.lzh.framework.updatepluginlib.impl;

import android.app.ActivityThread;
import android.content.Context;

import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.model.Update;

public class DefaultUpdateChecker implements UpdateChecker {
    @Override
    public boolean check(Update update) throws Exception {
        Context app = ActivityThread.currentApplication();
        long current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        return update.getVersionCode() > current;
    }
}
