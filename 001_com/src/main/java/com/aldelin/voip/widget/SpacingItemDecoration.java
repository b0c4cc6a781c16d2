package com.aldelin.voip.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the items of a list: spacing px between items, and around them too when
 * includeEdge; items before headerCount get none.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;
    private final int headerCount;

    public SpacingItemDecoration(int spacing, boolean includeEdge, int headerCount) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            return;
        }
        if (includeEdge) {
            outRect.set(spacing, position == 0 ? spacing : 0, spacing, spacing);
        } else if (position > 0) {
            outRect.top = spacing;
        }
    }
}
