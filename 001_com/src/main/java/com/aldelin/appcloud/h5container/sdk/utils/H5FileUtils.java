package com.aldelin.appcloud.h5container.sdk.utils;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class H5FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isFolderExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * Deletes a file or a whole folder; true when nothing is left at the path.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write(content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds to files every file under folder (at any depth) whose name ends with suffix.
     */
    public static List<File> getFilesFromFolder(String folder, ArrayList<File> files, String suffix) {
        File[] children = folder == null ? null : new File(folder).listFiles();
        if (children == null) {
            return files;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                getFilesFromFolder(child.getPath(), files, suffix);
            } else if (child.getName().endsWith(suffix)) {
                files.add(child);
            }
        }
        return files;
    }

    /**
     * The fileName file at the top of each app folder under folder.
     */
    public static List<File> getInstalledH5AppPkgFileFromFolder(String folder, String fileName) {
        List<File> files = new ArrayList<>();
        File[] apps = folder == null ? null : new File(folder).listFiles();
        if (apps == null) {
            return files;
        }
        for (File app : apps) {
            File pkg = new File(app, fileName);
            if (app.isDirectory() && pkg.isFile()) {
                files.add(pkg);
            }
        }
        return files;
    }

    public static String getPath(Activity activity, Uri uri) {
        return MediaUriUtils.getPath(activity, uri);
    }
}
