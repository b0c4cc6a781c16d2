/*
 * A RecyclerView subclass adding nothing beyond a context-only constructor.
 */
package com.calvimex.android.design.dialog.timepick;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class WheelView extends RecyclerView {
    public WheelView(Context context) {
        super(context);
    }
}
