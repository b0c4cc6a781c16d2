/*
 * Scroll state codes: idle is 0, dragging is 1 and settling is 2.
 */
package com.calvimex.android.indicator;

public interface ScrollState {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;
}
