/*
 * Stand-in for the old support library's NestedScrollingChildHelper (com.android.support, not on Maven Central), which
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is compiled against; hands on to androidx's helper.
 */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
