/*
 * Stand-in for the old support library's ScrollingView (com.android.support, not on Maven Central):
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is built against the support library and loads
 * this class when a list screen inflates it.
 * It is only tested with instanceof; no view of this build implements it.
 */
package android.support.v4.view;

public interface ScrollingView {
}
