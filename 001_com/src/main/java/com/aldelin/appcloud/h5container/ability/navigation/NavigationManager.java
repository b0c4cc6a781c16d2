/*
 * Tracks the app's open pages by name in an insertion-ordered map and keeps a pointer to the most
 * recently registered one, which FingerPrintUtils reads to pick the page that hosts its dialog. It
 * also holds one splash callback: setSplash stores it, updateSplash forwards data to it, and
 * closeSplash calls it once and then clears it. The splash background folder is derived lazily
 * under the ability cache path and created on demand. SplashDownloadEngine saves downloads there,
 * and getSplashBackgroundPath later picks the first file whose name starts with the splash prefix.
 * A single instance is reached through getInstance.
 */
package com.aldelin.appcloud.h5container.ability.navigation;

import android.app.Activity;

import com.aldelin.appcloud.h5container.ability.AbilitySets;
import com.aldelin.appcloud.h5container.ability.model.SplashInfo;
import com.aldelin.appcloud.lib.common.utils.ActivityDynamicAccumulator;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of open pages keyed by name, plus the current splash callback. The map keeps pages in
 * the order they opened, so its last page is the most recent one. Pages register on the main
 * thread.
 */
public class NavigationManager {
  /**
   * Used both as the folder name under the cache path and as the file-name prefix that
   * getSplashBackgroundPath matches; SplashDownloadEngine renames finished downloads with the same
   * literal.
   */
  private final String SPLASH_BACKGROUND_PATH = "splash";
  /**
   * Insertion order matters: onPageDestory takes the last remaining entry as the new current page.
   */
  Map<String, Activity> mActivityStack = new LinkedHashMap<>();
  private SplashCallback iSplashPage;
  private Activity currentPage;
  /**
   * Computed on the first getSplashBackgroundParentPath call and reused afterwards; it ends with a
   * separator.
   */
  private String splashPath;

  private NavigationManager() {
  }

  public static final NavigationManager getInstance() {
    return NavigationManager.SingletonHolder.INSTANCE;
  }

  /**
   * A second page registered under the same name replaces the earlier entry, as the most recent.
   */
  public void onPageCreate(String name, Activity activity) {
    mActivityStack.remove(name);
    mActivityStack.put(name, activity);
    currentPage = activity;
  }

  /**
   * Removes the page, then walks the remaining entries so currentPage ends as the last one, or
   * null when none are left. Example: with A, B, C open, destroying C makes B current, while
   * destroying B leaves C current. A name that is not present still triggers the rescan.
   */
  public void onPageDestory(String name) {
    mActivityStack.remove(name);
    currentPage = null;
    for (Activity page : mActivityStack.values()) {
      currentPage = page;
    }
  }

  /**
   * Finishes every activity the accumulator knows of first, then finishes each registered page not
   * already finishing; an exception inside the loop is printed and the remaining pages are
   * skipped.
   */
  public void exitApplication() {
    ActivityDynamicAccumulator.get().finishAllActivity();
    if (mActivityStack == null || mActivityStack.isEmpty()) {
      return;
    }
    try {
      for (Map.Entry<String, Activity> entry : mActivityStack.entrySet()) {
        if (!entry.getValue().isFinishing()) {
          entry.getValue().finish();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Activity getCurrentPage() {
    return currentPage;
  }

  public Activity getAppPage(String appName) {
    return mActivityStack.get(appName);
  }

  public void setSplash(SplashCallback splash) {
    iSplashPage = splash;
  }

  /**
   * Calls close once and clears the callback, so repeated calls do nothing until setSplash runs
   * again.
   */
  public void closeSplash() {
    if (hasSplash()) {
      iSplashPage.closeSplashPage();
      iSplashPage = null;
    }
  }

  public boolean hasSplash() {
    return iSplashPage != null;
  }

  public void updateSplash(SplashInfo data) {
    if (hasSplash()) {
      iSplashPage.onSplashUpdate(data);
    }
  }

  /**
   * The path is built once, as cache root + separator + splash + separator; the folder is
   * recreated on any later call if it no longer exists.
   */
  public String getSplashBackgroundParentPath() {
    if (splashPath == null) {
      splashPath = AbilitySets.getAbilityCachePath() + File.separator + SPLASH_BACKGROUND_PATH + File.separator;
    }
    File file = new File(splashPath);
    if (!file.exists()) {
      file.mkdirs();
    }
    return splashPath;
  }

  /**
   * Returns the first entry, in listFiles order, whose name begins with splash, such as splash.png
   * written by SplashDownloadEngine, or null when no name matches.
   */
  public String getSplashBackgroundPath() {
    File file = new File(getSplashBackgroundParentPath());
    File[] files = file.listFiles();
    for (File splashFile : files) {
      String name = splashFile.getName();
      if (name.startsWith(SPLASH_BACKGROUND_PATH)) {
        return splashFile.getPath();
      }
    }
    return null;
  }

  /**
   * Holder idiom: the instance is created when this nested class is first initialised, which
   * happens on the first getInstance call.
   */
  private static class SingletonHolder {

    private static final NavigationManager INSTANCE = new NavigationManager();

  }
}
