package com.aldelin.tqim.sdk.common.util;

import android.graphics.BitmapFactory;

import java.io.File;

public final class ImageUtil {
    private ImageUtil() {
    }

    /** {width, height} read from the file's header. */
    public static int[] getImageWidthAndHeight(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The image's MIME type, e.g. "image/png"; null when it isn't an image. */
    public static String getImageType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }
}
