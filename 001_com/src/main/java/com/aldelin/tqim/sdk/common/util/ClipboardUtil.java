/*
 * Copies text to, and reads the text length from, the system clipboard through the older text-only
 * ClipboardManager.
 */
package com.aldelin.tqim.sdk.common.util;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil {

    public static final void clipboardCopyText(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setText(text);
        }
    }

    public static final int clipboardTextLength(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing service and an empty clipboard both give length 0.
        CharSequence text = cm != null ? cm.getText() : null;
        return text != null ? text.length() : 0;
    }
}
