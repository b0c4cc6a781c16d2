/*
 * Stand-in for NIM UIKit's PinYin: the kit's pinyin table for sorting contacts; validate tells
 * whether it was set up.
 */
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean validate() {
        return context != null;
    }
}
