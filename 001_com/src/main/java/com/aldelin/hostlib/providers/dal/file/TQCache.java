package com.aldelin.hostlib.providers.dal.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个名字一个目录，每个key一个文件。TQCache.init 在应用启动时调用。
 */
public class TQCache {
    private static final Map<String, TQCache> CACHES = new HashMap<>();
    private static File rootDir;

    private final File dir;

    private TQCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized void init(Context context) {
        rootDir = new File(context.getFilesDir(), "TQCache");
        CACHES.clear();
    }

    public static synchronized TQCache get(String cacheName) {
        if (rootDir == null) {
            throw new IllegalStateException("TQCache.init has not been called");
        }
        TQCache cache = CACHES.get(cacheName);
        if (cache == null) {
            cache = new TQCache(new File(rootDir, cacheName));
            CACHES.put(cacheName, cache);
        }
        return cache;
    }

    private File file(String key) {
        try {
            return new File(dir, java.net.URLEncoder.encode(key, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file(key).delete();
        }
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            file(key).delete();
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) != -1; ) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Null when nothing, or nothing readable, is stored under the key.
     */
    public synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
