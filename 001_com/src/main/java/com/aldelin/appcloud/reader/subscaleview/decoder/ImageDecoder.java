/*
 * Decodes the image at a Uri into one full Bitmap, reporting any failure by throwing.
 */
package com.aldelin.appcloud.reader.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding logic.
 */
public interface ImageDecoder {
    Bitmap decode(Context context, Uri uri) throws Exception;
}
