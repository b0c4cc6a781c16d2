/*
 * Rebuilds a newer APK from the installed APK and a downloaded binary patch, then hands it to the
 * system installer. buildApk first checks the patch's MD5 against the expected value and looks up
 * the installed APK's path. It then runs the native bspatch routine and confirms that the output
 * parses as a package before starting the install. Both file paths are fixed names under the app's
 * external "apk" directory.
 */
package com.aldelin.pat.uitls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.aldelin.pat.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class BSPatchUtil {
    /**
     * These paths are built during static initialisation, so App.get() must already return a
     * usable context the first time this class is touched.
     */
    public static final String NEW_APK_DIR = App.get().getExternalFilesDir("apk").getAbsolutePath() + "/" + "new.apk";
    public static final String PATCH_DIR = App.get().getExternalFilesDir("apk").getAbsolutePath() + "/" + "new.patch";

    static {
        // The native library is loaded when the class is first used, which must happen before any
        // bspatch call.
        System.loadLibrary("bspatch");
    }

    public static boolean buildApk(Context context, String md5) {
        // If the patch's digest does not match the expected value, no work is done and false is
        // returned.
        if (verifyInstallPackage(PATCH_DIR, md5)) {
            String apkDir = null;
            try {
                PackageManager pm = context.getPackageManager();
                // sourceDir is the installed APK, used as the "old" input to the patch; if the
                // lookup throws, the trace is printed and apkDir stays null when passed on.
                apkDir = pm.getApplicationInfo("com.aldelin.pat", 0).sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            int result = bspatch(apkDir, NEW_APK_DIR, PATCH_DIR);
            // Only a zero return from the native call counts as success; any other value falls
            // through to false.
            if (result == 0) {
                boolean isApkCanInstall = isApkCanInstall(context, NEW_APK_DIR);
                if (isApkCanInstall) {
                    installApk(context, NEW_APK_DIR);
                }
                // The result says whether the output parsed as a package; startActivity returns at
                // once, so it says nothing about whether the user finished installing.
                return isApkCanInstall;
            }
        }
        return false;
    }

    /**
     * Both a null PackageInfo and any exception mean the archive could not be read; true only
     * means the package manager could parse it.
     */
    public static boolean isApkCanInstall(Context context, String archiveFilePath) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    public static void installApk(Context context, String fileDir) {
        File mFile = new File(fileDir);
        if (!mFile.exists()) {
            return;
        }
        Intent mInstallIntent = new Intent(Intent.ACTION_VIEW);
        mInstallIntent.setDataAndType(Uri.parse("file://" + mFile), "application/vnd.android.package-archive");
        context.startActivity(mInstallIntent);
    }

    /**
     * Hashes the file in 4 KB blocks and returns lowercase hex; any exception yields "", and a
     * thread interrupt stops reading early, returning the digest of the bytes read so far.
     */
    public static String getFileMD5(String mfilePath) {
        try {
            MessageDigest sig = MessageDigest.getInstance("MD5");
            File f = new File(mfilePath);
            InputStream signedData = new FileInputStream(f);
            byte[] buffer = new byte[1024 * 4];

            long readSize = 0;//已经读了多少字节
            long totalSize = f.length();//总共读多少字节
            while (readSize < totalSize) {
                if (Thread.interrupted()) // 检查是否已中断
                    break;//如果中断了,那么就就退出
                int num = signedData.read(buffer);
                readSize += num;
                sig.update(buffer, 0, num);

            }
            byte[] digest = sig.digest();

            return bytesToHexString(digest).toLowerCase();

        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The comparison ignores case because crc is lowercased; a null crc throws inside the try and
     * gives false.
     */
    public static boolean verifyInstallPackage(String mfilePath, String crc) {

        try {
            String md5 = getFileMD5(mfilePath);

            if (md5.equals(crc.toLowerCase())) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {

            return false;

        }

    }


    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            // The mask drops sign-extension bits, so byte 0xA5 (-91) shifted right by 4 gives -6,
            // which masks to 10 and appends "a"; the low nibble then appends "5".
            int v = (src[i] >> 4) & 0x0F;
            stringBuilder.append(Integer.toHexString(v));
            v = src[i] & 0x0F;
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString();
    }

    //native
    public static native int bspatch(String oldPath, String newPath, String patchPath);

}
