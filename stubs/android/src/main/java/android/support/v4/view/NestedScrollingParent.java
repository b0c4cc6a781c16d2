/*
 * Stand-in for the old support library's NestedScrollingParent (com.android.support, not on Maven
 * Central): SmartRefreshLayout 2.0.5 (io.github.scwang90) names it as a supertype, so it must be
 * there to compile against that class and to load it. Nothing calls it through this type.
 */
package android.support.v4.view;

public interface NestedScrollingParent {
}
