package com.aldelin.appcloud.h5container.ability.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class FileTypeUtils {

    /**
     * The MIME type for the file's extension; "*&#47;*" when it is unknown.
     */
    public static String getMIMEType(String filePath) {
        String name = filePath == null ? "" : filePath;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            switch (ext) {
                case "js": return "application/javascript";
                case "css": return "text/css";
                case "html": case "htm": return "text/html";
                case "json": return "application/json";
                case "svg": return "image/svg+xml";
                default: return "*/*";
            }
        }
        return type;
    }
}
