/*
 * Lets a view holder react when its view enters or leaves the window.
 */
package com.aldelin.tqim.sdk.common.adapter;

public interface DetachAwareViewHolder {
    void onViewAttachedToWindow();

    void onViewDetachedFromWindow();
}
