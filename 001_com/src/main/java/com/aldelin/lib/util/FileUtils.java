package com.aldelin.lib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文本文件读取；读不到时返回 null
 */
public class FileUtils {

    public static String readAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            TQLogUtils.e(e);
            return null;
        }
    }

    public static String readTxtFile(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            return readText(in);
        } catch (IOException e) {
            TQLogUtils.e(e);
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
