/*
 * Stand-in for the old support library's NestedScrollView
 * (com.android.support, not on Maven Central):
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is built against the support library and loads
 * this class when a list screen inflates it.
 * It is only tested with instanceof; the app's views are androidx ones.
 */
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
