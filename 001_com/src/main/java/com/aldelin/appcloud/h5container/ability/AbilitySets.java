/*
 * Static settings for the ability module. Each value overrides a built-in default: getters fall
 * back to DefaultSettings or to the model classes' getDefault while a field is unset. Unset means
 * an empty string for text, -1 for the int settings and null for the info objects. Boolean
 * settings are stored as ints so that -1 can mean unset, with 0 meaning false and 1 meaning true.
 */
package com.aldelin.appcloud.h5container.ability;

import android.text.TextUtils;

import com.aldelin.appcloud.h5container.ability.model.PhotoInfo;
import com.aldelin.appcloud.h5container.ability.model.ShortVideoInfo;

/**
 * 必要的组件设置
 */
public class AbilitySets {

    private static String abilityCachePath;

    private static int isLog = -1;

    private static int isFullscreens = -1;

    /**
     * Setting -1 counts as unset, so the getter then returns the default of 0.
     */
    private static int statusBackground = -1;

    /**
     * Setting an empty or null value restores the default, which is itself empty.
     */
    private static String userAgent = "";
    /**
     * 文件传输进度间隔
     */
    private static int fileTransformProgressInterval = 200;

    private static PhotoInfo photoInfo;

    private static ShortVideoInfo shortVideoInfo;

    public static String getAbilityCachePath() {
        // An empty or null custom path falls back to the external cache directory of the context
        // held by AbilityManager.
        if (TextUtils.isEmpty(abilityCachePath))
            return DefaultSettings.getInstance().getCachePath();
        else
            return abilityCachePath;
    }

    public static void setAbilityCachePath(String abilityCachePath) {
        AbilitySets.abilityCachePath = abilityCachePath;
    }


    public static int getFileTransformProgressInterval() {
        return fileTransformProgressInterval;
    }

    public static void setFileTransformProgressInterval(int interval) {
        AbilitySets.fileTransformProgressInterval = interval;
    }

    public static PhotoInfo getPhotoInfo() {
        if (photoInfo == null)
            return PhotoInfo.getDefault();
        return photoInfo;
    }

    public static void setPhotoInfo(PhotoInfo photoInfo) {
        AbilitySets.photoInfo = photoInfo;
    }

    public static ShortVideoInfo getShortVideoInfo() {
        if (shortVideoInfo == null)
            return ShortVideoInfo.getDefault();
        return shortVideoInfo;
    }

    public static void setSmallVideoInfo(ShortVideoInfo smallVideoInfo) {
        shortVideoInfo = smallVideoInfo;
    }

    public static boolean getIsLog() {
        if (isLog == -1)
            return DefaultSettings.getInstance().isLogEnabled();
        else
            return isLog == 0 ? false : true;
    }

    public static void setIsLog(boolean isLog) {
        if (isLog)
            AbilitySets.isLog = 1;
        else
            AbilitySets.isLog = 0;
    }

    public static boolean getIsFullscreens() {
        if (isFullscreens == -1)
            return DefaultSettings.getInstance().isFullscreensEnabled();
        else
            return isFullscreens == 0 ? false : true;
    }

    public static void setIsFullscreens(boolean isFullscreens) {
        if (isFullscreens)
            AbilitySets.isFullscreens = 1;
        else
            AbilitySets.isFullscreens = 0;
    }

    public static int getStatusBackground() {
        if (statusBackground == -1)
            return DefaultSettings.getInstance().getStatusBarBackground();
        else
            return statusBackground;
    }

    public static void setStatusBackground(int statusBackground) {
        AbilitySets.statusBackground = statusBackground;
    }

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent))
            return DefaultSettings.getInstance().getDefaultUserAgent();
        else
            return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        AbilitySets.userAgent = userAgent;
    }

    /**
     * Holder for the built-in defaults, created on first use.
     */
    private static class DefaultSettings {
        private static DefaultSettings instance;

        public static DefaultSettings getInstance() {
            if (instance == null)
                instance = new DefaultSettings();
            return instance;
        }

        /**
         * Returns null if AbilityManager has no context or the external cache directory is
         * unavailable. Either case makes the call chain throw, and the exception is caught.
         */
        private String getCachePath() {
            try {
                return AbilityManager.getInstance().getContext().getExternalCacheDir().getPath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Built-in defaults: logging off, fullscreen off, status background 0 and an empty user
         * agent.
         */
        private boolean isLogEnabled() {
            return false;
        }

        private boolean isFullscreensEnabled() {
            return false;
        }

        private int getStatusBarBackground() {
            return 0;
        }

        private String getDefaultUserAgent() {
            return "";
        }
    }
}
