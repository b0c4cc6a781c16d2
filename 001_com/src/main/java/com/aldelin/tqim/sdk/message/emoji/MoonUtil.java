package com.aldelin.tqim.sdk.message.emoji;

import android.content.Context;
import android.widget.TextView;

/**
 * Puts a message digest into a text view. No emoji images ship with the app, so emoji tags stay
 * as their text.
 */
public final class MoonUtil {
    private MoonUtil() {
    }

    public static void identifyRecentVHFaceExpressionAndTags(Context context, TextView textView, String value,
                                                             int align, float scale) {
        textView.setText(value == null ? "" : value);
    }
}
