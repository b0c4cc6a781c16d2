/*
 * Stand-in for the old support library's CoordinatorLayout
 * (com.android.support, not on Maven Central):
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is built against the support library and loads
 * this class when a list screen inflates it.
 * It is only tested with instanceof; the app's layouts are androidx ones.
 */
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
