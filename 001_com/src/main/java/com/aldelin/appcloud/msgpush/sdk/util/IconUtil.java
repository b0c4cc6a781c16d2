/*
 * Exposes getIcon, which as written returns null for every input, whether or not the path starts
 * with "http".
 */
package com.aldelin.appcloud.msgpush.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.aldelin.messagecenter.api.util.StringUtil;

public class IconUtil {

    public static Bitmap getIcon(String urlpath, Context context) {
        if (!StringUtil.isEmpty(urlpath) && urlpath.startsWith("http")) {
            return null;
        }
        return null;
    }
}
