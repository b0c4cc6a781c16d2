package com.calvimex.android.widget.actionbar;

import android.view.View;

/**
 * Called when the left bar or an added item of a TQActionBar is tapped; id is the view's id.
 */
public interface IOnActionBarItemClickListener {
    void onActionBarItemClick(View view, int id);
}
