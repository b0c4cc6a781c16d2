package com.aldelin.appcloud.reader.subscaleview;

import android.graphics.PointF;

/**
 * Listener for events relating to state change.
 */
public interface OnStateChangedListener {
    /**
     * Receives the new scale with an int origin code passed alongside.
     */
    void onScaleChanged(float newScale, int origin);
    void onCenterChanged(PointF newCenter, int origin);
}
