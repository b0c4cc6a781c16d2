/*
 * Static helpers for app-level actions: closing all pages through NavigationManager, relaunching
 * the app, setting the launcher badge through ShortcutBadger, querying installed packages, and
 * handing URLs, files or other apps to the system with intents. The package queries all start from
 * getInstalledPackages(0). getAllApplictation drops duplicate names, while isApplicationExist and
 * getApplicationInfoById match names without regard to case. The launch and open helpers report a
 * missing target as false in the cases each one checks or catches.
 */
package com.aldelin.appcloud.h5container.ability.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ApplicationUtils {

  public static void exitApplication() {
    NavigationManager.getInstance()
      .exitApplication();
  }

  /**
   * Starts the package's own launch intent with CLEAR_TOP, so if the launch activity is already in
   * the task, the activities above it are closed.
   */
  public static void restartApplication(Context context) {
    Intent i = context.getPackageManager()
      .getLaunchIntentForPackage(context.getPackageName());
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(i);
  }

  /**
   * The count is applied only when ShortcutBadger reports badge support for the launcher;
   * otherwise the call does nothing.
   */
  public static void setBadgerNumber(Context context, int number) {
    if (ShortcutBadger.isBadgeCounterSupported(context)) {
      ShortcutBadger.applyCount(context, number);
    }
  }

  /**
   * Falls back from the application context's package name to this context's, then to the process
   * name, each taken only when the previous one is null or empty.
   */
  public static String getPackageName(Context context) {
    String packageName = context.getApplicationContext()
      .getPackageName();
    if (TextUtils.isEmpty(packageName)) {
      packageName = context.getPackageName();
    }
    if (TextUtils.isEmpty(packageName)) {
      packageName = context.getApplicationInfo().processName;
    }
    return packageName;
  }

  /**
   * An empty packageName yields false. Matching ignores case, so com.Example.App finds
   * com.example.app.
   */
  public static boolean isApplicationExist(Context context, String packageName) {
    String[] applications = getAllApplictation(context);

    if (packageName.length() > 0) {
      int size = applications.length;
      for (int i = 0; i < size; i++) {
        if (applications[i].equalsIgnoreCase(packageName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Skips entries with an empty name and names already collected, so the array keeps first-seen
   * order without repeats.
   */
  public static String[] getAllApplictation(Context context) {
    ArrayList<String> packageNames = new ArrayList<String>();
    List<PackageInfo> apps = getAllApplicationInfo(context);
    for (PackageInfo info : apps) {
      if (TextUtils.isEmpty(info.packageName)
        || packageNames.contains(info.packageName)) {
        continue;
      }
      packageNames.add(info.packageName);
    }
    return packageNames.toArray(new String[packageNames.size()]);
  }

  /**
   * Returns the first package whose name equals packageName ignoring case, or null. An empty
   * packageName skips every entry and so also returns null.
   */
  public static PackageInfo getApplicationInfoById(Context context, String packageName) {
    PackageInfo result = null;
    List<PackageInfo> apps = getAllApplicationInfo(context);
    for (PackageInfo info : apps) {
      if (TextUtils.isEmpty(info.packageName)) {
        continue;
      }
      if (TextUtils.isEmpty(packageName)) {
        continue;
      }
      if (info.packageName.equalsIgnoreCase(packageName)) {
        result = info;
        break;
      }
    }
    return result;
  }

  /**
   * Flag 0 requests package info without any optional sections.
   */
  public static List<PackageInfo> getAllApplicationInfo(Context context) {
    List<PackageInfo> apps = context
      .getPackageManager()
      .getInstalledPackages(0);
    return apps;
  }

  public static boolean launchApplication(Context context, String packagename) {
    return launchApplication(context, null, packagename);
  }

  /**
   * Returns false when the package has no launch intent. Otherwise the bundle string rides along
   * as the data extra, null from the two-argument overload, and the intent is started.
   */
  public static boolean launchApplication(Context context, String bundle,
                                          String packagename) {

    PackageManager pm = context.getPackageManager();
    Intent intent = pm.getLaunchIntentForPackage(packagename);
    if (intent == null) {
      return false;
    }
    intent.putExtra("data", bundle);
    context.startActivity(intent);
    return true;
  }

  /**
   * Only http and https links are dispatched, as ACTION_VIEW in a new task; other schemes and a
   * missing handler both return false.
   */
  public static boolean loadUrlWithOtherApplication(Context context, String appUrlLink) {
    if (appUrlLink.startsWith("http://") || appUrlLink.startsWith("https://")) {
      try {
        Uri uri = Uri.parse(appUrlLink);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        return true;
      } catch (ActivityNotFoundException e) {
        return false;
      }
    }
    return false;
  }

  /**
   * From Android N the file is exposed through the FileProvider authority from ProviderUtil, with
   * read permission granted, because plain file URIs cannot be passed to other apps there; older
   * versions use a file URI. The MIME type comes from FileTypeUtils. Failure to build the content
   * URI or to find a viewer returns false.
   */
  public static boolean openFileWithOtherApplication(Context context, String filePath) {
    File f = new File(filePath);
    Uri contentUri = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      try {
        contentUri = FileProvider.getUriForFile(context,
          ProviderUtil.getAuthorities(), f);
      } catch (Exception e) {
        return false;
      }
    } else {
      contentUri = Uri.fromFile(f);
    }
    try {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(Intent.ACTION_VIEW);
      intent.setDataAndType(contentUri, FileTypeUtils.getMIMEType(filePath));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }

      context.startActivity(intent);
      Intent.createChooser(intent, "请选择对应的软件打开该附件！");
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
