package com.aldelin.appcloud.h5container.sdk.utils;

import android.content.Context;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * H5 app packages: a zip holding one folder named after the app, with its pkg.json at the top of
 * that folder.
 */
public class H5ZipUtil {

    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        try (InputStream in = new FileInputStream(zipFile)) {
            UnZipFolder(in, outPath);
        }
    }

    public static void UnZipFolder(InputStream in, String outPath) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            String base = new File(outPath).getCanonicalPath();
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(outPath, entry.getName());
                String target = out.getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * True when the app folder has its pkg.json and every file that the rules name (rule files are
     * relative to the apps folder, so they start with the app's folder name).
     */
    public static boolean checkUnZipFiles(String appFolder, H5AppData data) {
        if (data == null || appFolder == null || !new File(appFolder, "pkg.json").isFile()) {
            return false;
        }
        if (data.getRules() == null) {
            return true;
        }
        File appsFolder = new File(appFolder).getParentFile();
        for (H5AppData.RulesBean rule : data.getRules()) {
            String file = rule.getFile();
            if (file == null || file.isEmpty() || file.startsWith(File.separator + "h5resource")) {
                continue;
            }
            if (!new File(appsFolder, file).isFile()) {
                FileLog.e("missing file of " + data.getPackageX() + ": " + file);
                return false;
            }
        }
        return true;
    }

    /**
     * The text of the first pkg.json inside the zip at assetPath in the app's assets.
     */
    public static String readPkgFileFromAssets(String assetPath) throws IOException {
        Context context = H5ContainerManager.getInstance().getContext();
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory() && new File(entry.getName()).getName().equals("pkg.json")) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
