package com.aldelin.appcloud.h5container.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.appcloud.h5container.ability.utils.FileTypeUtils;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.model.MyWebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class H5LocalResourceHelper {
    private static String scheme = "http";
    private static String key = "tqresource";
    private static String host = "";

    private static String getLocationResourceSign() {
        if (TextUtils.isEmpty(host)) {
            return scheme + "://" + key;
        } else {
            return scheme + "://" + host + "/" + key;
        }
    }

    public static MyWebResourceResponse getLocalResource(String url) {
        if (TextUtils.isEmpty(url)) return null;
        long startTime = System.currentTimeMillis();
        String path = Uri.parse(url)
            .getPath();
        if (path == null) {
            return null;
        }

        File file = new File(url.replace(getLocationResourceSign(), ""));
        if (!file.exists() || isPrivate(file)) return null;

        try {
            String filePath = file.getPath();
            if (filePath == null) return null;
            InputStream mInputStream = null;
            try {
                mInputStream = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            String mimeType = FileTypeUtils.getMIMEType(filePath);

            String encoding = "utf-8";

            return new MyWebResourceResponse(mimeType, encoding, mInputStream);
        } finally {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 10) {
                Log.e("", path + " cost time:" + cost);
            }
        }
    }

    public static String uri2ResourceUrl(Context mContext, Uri uri) {
        StringBuilder builder = new StringBuilder(getLocationResourceSign());
        String path = getPath(mContext, uri);
        if (path != null && !path.startsWith(File.separator)) {
            path = File.separator + path;
        }
        builder.append(path);
        return builder.toString();
    }

    public static String resourceUrl2Path(String url) {
        if (isResourceUrl(url)) {
            File file = new File(url.replace(getLocationResourceSign(), ""));
            if (file.exists() && !isPrivate(file)) {
                Uri uri = Uri.fromFile(file);
                return uri.getPath();
            }
        }

        return null;
    }

    /**
     * A file in the app's own data folder, outside its cache, where the files handed to pages are
     * copied: pages may not read it.
     */
    private static boolean isPrivate(File file) {
        Context context = H5ContainerManager.getInstance().getContext();
        if (context == null) return false;
        try {
            String path = file.getCanonicalPath() + File.separator;
            return path.startsWith(new File(context.getApplicationInfo().dataDir).getCanonicalPath() + File.separator)
                && !path.startsWith(context.getCacheDir().getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public static String getPath(Context mContext, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try {
                Cursor cursor = mContext.getContentResolver()
                    .query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static boolean isResourceUrl(String url) {
        return url.startsWith(getLocationResourceSign());
    }

    public static void setHost(String host) {
        H5LocalResourceHelper.host = host;
    }

    public static boolean hasHost() {
        return !TextUtils.isEmpty(host);
    }

    public static void checkHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return;
            }

            if ("http".equals(uri.getScheme())) {
                scheme = "http";
            } else if ("https".equals(uri.getScheme())) {
                scheme = "https";
            } else {
                return;
            }

            if (uri.getHost() == null) {
                return;
            } else {
                String port = uri.getPort() == -1 ? "" : ":" + uri.getPort();
                host = uri.getHost() + port;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
