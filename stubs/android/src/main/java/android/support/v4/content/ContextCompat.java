/*
 * Stand-in for the old support library's ContextCompat (com.android.support, not on Maven Central):
 * SmartRefreshLayout 2.0.5 (io.github.scwang90) is built against the support library and loads
 * this class when a list screen inflates it.
 * It hands on to androidx's ContextCompat.
 */
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
