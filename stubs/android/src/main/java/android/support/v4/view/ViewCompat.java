/*
 * Stand-in for the old support library's ViewCompat (com.android.support, not on Maven Central), which
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is compiled against; hands on to androidx's ViewCompat.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
