/*
 * Stand-in for the old support library's ContextCompat (com.android.support, not on Maven Central), which
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is compiled against; hands on to androidx's ContextCompat.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
