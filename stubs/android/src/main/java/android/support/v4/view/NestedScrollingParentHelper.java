/*
 * Stand-in for the old support library's NestedScrollingParentHelper (com.android.support, not on Maven Central), which
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is compiled against; hands on to androidx's helper.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
