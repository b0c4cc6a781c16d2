package com.aldelin.pat.uitls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.aldelin.pat.BuildConfig;

import java.security.MessageDigest;

/**
 * Package checks: the installed app's signing certificate against BuildConfig.appSha1, and the
 * label of an APK file.
 */
public class ApkUtil {

    /**
     * True only when a signing certificate of this app has the SHA-1 in BuildConfig.appSha1
     * (upper-case hex pairs joined by ':').
     */
    public static boolean checkAppSignatureSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xFF));
                }
                if (BuildConfig.appSha1.equals(sb.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The label of the APK at apkPath, or null when it can't be read. */
    public static String getApkLabel(String apkPath) {
        Context context = com.aldelin.appcloud.lib.common.utils.Utils.getHostContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return String.valueOf(appInfo.loadLabel(pm));
    }
}
