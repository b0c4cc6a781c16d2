/*
 * Static helpers over Android's PackageManager that read version codes and names, labels,
 * application info, the system flag, whether a package is installed, and a signer certificate's
 * serial number, and that open the system install and uninstall screens. Lookups catch failures
 * and return a fallback instead of throwing: 0, the package name, a default string, null, false or
 * an empty list, depending on the method. The methods share no state. The only synchronized method
 * is getInstalledApplications, which locks on the class.
 */
package com.aldelin.appcloud.library.deviceutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 手机应用的相关信息,版本号、应用名称、应用ID等
 */

public class PackageCommonUtils {

    /**
     * Returns 0 if any Throwable occurs, including a null PackageInfo. Callers therefore can't
     * tell a missing package from a real version code of 0.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = BinderCommonUtils.getPackageInfo(pm, packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Throwable e) {
        }
        return versionCode;
    }

    public static String getPackageVersionName(Context context, String packageName) {
        // The fallback is built from the name, so "com.x" yields "com.x-empty-version" when the
        // lookup fails or both version fields are empty.
        String version = packageName + "-empty-version";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = BinderCommonUtils.getPackageInfo(pm, packageName, 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            // The numeric code wins. With code 12 and name "1.2" the result is "12". With code 0
            // and name "1.2" it is "1.2". With code 0 and a null name the fallback stays.
            if (versionCode != 0) {
                version = String.valueOf(versionCode);
            } else if (versionName != null) {  // 只有当versionCode == 0时才考虑使用versionName作为版本号
                version = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 如果异常，则使用默认的版本号
        } catch (Throwable e) {
        }
        return version;
    }

    public static String getPackageAppName(Context context, String packageName) {
        String name = packageName;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            // Any failure here, including the cast of the returned CharSequence, leaves the
            // package name as the result.
            name = (String) pm.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {

        } catch (Throwable e) {
        }
        return name;
    }


    /**
     * 拉去系统的安装界面
     * @param context
     * @param src  apk路径
     * @return
     */
    public static boolean install(Context context, File src) {
        // Only an existing regular file starts the installer. A null, missing or directory path
        // returns false and starts nothing.
        if (src != null && src.exists() && src.isFile()) {
            // 点击文件安装APK
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(src), "application/vnd.android.package-archive");
            // The context may not be an Activity, and starting an activity from such a context
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 拉去系统的卸载界面
     *
     * @param context
     * @param packageName
     */
    public static void uninstall(Context context, String packageName) {
        // An empty name, as judged by CheckNullUtil.isEmpty, starts nothing.
        if (CheckNullUtil.isEmpty(packageName)) {
            return;
        }
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // It first targets the package installer explicitly. If that start throws, the package is
        // cleared and the system resolves the delete intent itself. A failure on the second start
        // propagates to the caller.
        try {
            intent.setPackage("com.android.packageinstaller");
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null for an empty name or for any exception from the lookup, logging the name under
     * the tag "PMUtil".
     */
    public static PackageInfo getPackageInfo(Context context,String packageName,int flags) {
        if (CheckNullUtil.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (Exception e) {
            Log.d("PMUtil", "package name:"+packageName+" cant find!");
            return null;
        }
    }

    /**
     * Any exception from PackageManager is logged and turned into null.
     */
    public static String getNameForUid(Context context, int uid) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getNameForUid(uid);
        } catch (Exception e) {
            Log.d("PMUtil", "uid:" + uid + " cant find!");
            return null;
        }
    }

    /**
     * Returns null for a null info or a null label, otherwise the label's text.
     */
    public static String getApplicationLabel(Context context,ApplicationInfo applicationInfo) {
        if(applicationInfo == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        CharSequence name = pm.getApplicationLabel(applicationInfo);
        if(name == null) {
            return null;
        } else {
            return name.toString();
        }
    }

    /**
     * Same contract as getPackageInfo: null for an empty name or any lookup exception, with the
     * stack trace printed.
     */
    public static ApplicationInfo getApplicationInfo(Context context,String packageName, int flags) {
        if (CheckNullUtil.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, flags);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断apk是否为系统apk
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isSystemApp(Context context, String packageName) {

        // A package counts as system when the FLAG_SYSTEM bit is set in its flags. An empty name,
        // a missing package or any exception gives false.
        if (CheckNullUtil.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo pi = pm.getApplicationInfo(packageName, 0);
            if (pi != null) {
                return ((pi.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only NameNotFoundException is caught here, so other exceptions reach the caller, unlike in
     * isSystemApp.
     */
    public static boolean isExistApp(Context context, String packageName) {
        if (CheckNullUtil.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo pi = pm.getApplicationInfo(packageName, 0);
            if (pi != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断apk是否为系统apk
     *
     * @param pi
     * @return
     */
    public static boolean isSystemApp(ApplicationInfo pi) {
        // This is the same FLAG_SYSTEM bit test for info the caller already holds. A null info
        // gives false.
        if (pi != null) {
            return ((pi.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        }
        return false;
    }

    /**
     * PackageInfo only carries signatures when it was fetched with the signatures flag; otherwise
     * this returns null. Only the first signer is examined.
     */
    public static byte[] getSignature(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        Signature[] sigs = packageInfo.signatures;
        if (sigs != null && sigs.length != 0) {
            return getPublicKeyBytes(sigs[0].toByteArray());
        }
        return null;
    }

    /**
     * Parses the bytes as an X.509 certificate and returns the big-endian two's-complement bytes
     * of its serial number, which is what BigInteger.toByteArray produces. A parse failure gives
     * null.
     */
    private static byte[] getPublicKeyBytes(byte[] cert) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));
            return c.getSerialNumber().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Concurrent callers are serialized on the class lock. An exception yields an empty list, so a
     * failure looks the same as no matching applications.
     */
    public static synchronized List<ApplicationInfo> getInstalledApplications(Context context, int flag) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getInstalledApplications(flag);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<ApplicationInfo>();
        }
    }
}
