/*
 * Accessors for one media item's type, duration, size, add time, path and dimensions.
 */
package com.aldelin.tqim.sdk.common.media.model;

/**
 * 媒体信息
 */

public interface GLMedia {

    String getMimeType();

    long getDuration();

    long getSize();

    long getAddTime();

    String getPath();

    int getWidth();

    int getHeight();
}
