package com.calvimex.android.design.dialog.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Adds no behaviour to Toast; the caller still sets the view, text and duration.
 */
public class TqToast extends Toast {
    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     */
    public TqToast(Context context) {
        super(context);
    }

}
