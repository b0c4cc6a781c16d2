/*
 * Declares a store of bitmaps, looked up by page index, from which single entries can be removed
 * or all cleared.
 */
package com.aldelin.appcloud.reader.adapter;

import android.graphics.Bitmap;

/**
 * Bitmap 仓库
 */
public interface BitmapContainer {

    Bitmap get(int pageIndex);

    /**
     * 清空所有 Bitmap
     */
    void clear();

    void remove(int index);
}
