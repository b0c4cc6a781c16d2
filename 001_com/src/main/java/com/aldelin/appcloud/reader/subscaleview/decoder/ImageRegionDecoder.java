/*
 * init is called with a Uri first, returning a Point; decodeRegion then returns Bitmaps for source
 * rectangles at a sample size, with isReady and recycle bracketing that use.
 */
package com.aldelin.appcloud.reader.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for decoding regions of an image.
 */
public interface ImageRegionDecoder {

    Point init(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();

}
