/*
 * Stand-in for the old support library's NestedScrollView (com.android.support, not on Maven Central), which
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is compiled against; a type it tests views against; no view here has it.
 */
package android.support.v4.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NestedScrollView extends FrameLayout {
    public NestedScrollView(Context context) {
        super(context);
    }

    public abstract void fling(int velocityY);
}
