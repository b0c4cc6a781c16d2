package com.aldelin.appcloud.h5container.ability.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.Collections;

/**
 * Home-screen shortcuts: pinned through ShortcutManager on Android 8+, by the launcher broadcast
 * before.
 */
public class ShortCutUtils {

    public static void addShortcut(Context context, String name, int iconResId, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                ShortcutInfo info = new ShortcutInfo.Builder(context, name)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, iconResId))
                        .setIntent(intent.getAction() == null ? intent.setAction(Intent.ACTION_VIEW) : intent)
                        .build();
                manager.requestPinShortcut(info, null);
            }
            return;
        }
        Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra("duplicate", false);
        add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconResId));
        add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(add);
    }

    public static void delShortcut(Context context, String name, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                manager.disableShortcuts(Collections.singletonList(name));
            }
            return;
        }
        Intent del = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        del.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        del.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(del);
    }
}
