/*
 * Stand-in for the old support library's ScrollingView (com.android.support, not on Maven Central), which
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is compiled against; a type it tests views against; no view here has it.
 */
package android.support.v4.view;

public interface ScrollingView {
}
