/*
 * Stand-in for the old support library's AppBarLayout (com.android.support, not on Maven Central):
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is built against the support library and loads
 * this class when a list screen inflates it.
 * It is the material AppBarLayout, whose offset listener it hands the offsets on to.
 */
package android.support.design.widget;

import android.content.Context;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        addOnOffsetChangedListener((com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener)
                (layout, offset) -> listener.onOffsetChanged(this, offset));
    }
}
