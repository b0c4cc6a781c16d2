/*
 * Stand-in for the old support library's NestedScrollingChild (com.android.support, not on Maven Central), which
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is compiled against; a type it names as a supertype; nothing calls through it.
 */
package android.support.v4.view;

public interface NestedScrollingChild {
}
