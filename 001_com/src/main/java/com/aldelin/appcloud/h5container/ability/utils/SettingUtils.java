/*
 * Lazily created singleton that keeps container settings in the key-value store named
 * "abilityConfig". These settings are the log and fullscreen flags, status bar color, user agent,
 * photo output size and short-video limits. getInstance records the application context, then
 * touches the holder class, whose static initializer builds the instance with that context.
 * Construction initializes KeyValueManager and seeds defaults from AbilitySets on first run.
 * Afterwards each getter and setter fetches the storage again and reads or writes one key, so
 * values persist in the store rather than in fields.
 */
package com.aldelin.appcloud.h5container.ability.utils;

import android.content.Context;

import com.aldelin.appcloud.h5container.ability.AbilitySets;
import com.aldelin.appcloud.h5container.ability.model.PhotoInfo;
import com.aldelin.appcloud.h5container.ability.model.ShortVideoInfo;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.KeyValueManager;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.custom.KeyValueStorage;

public class SettingUtils {

    /**
     * KeyValueManager must be initialized before prepareConfig, because prepareConfig reads and
     * writes the store.
     */
    private SettingUtils(Context context) {
        KeyValueManager.getInstance()
                .initialize(context);

        prepareConfig();
    }

    protected void prepareConfig() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);

        // The default of true means a store that has never been written counts as a first run.
        boolean isFirst = config.getBoolean(IS_FIRST_TIME, true);

        // Later runs skip this block, so values changed through the setters are not overwritten by
        // AbilitySets defaults.
        if (isFirst) {

            config.putBoolean(IS_LOG, AbilitySets.getIsLog());
            config.putBoolean(IS_FULLSCREEN, AbilitySets.getIsFullscreens());
            config.putInt(STATUSBAR_COLOR, AbilitySets.getStatusBackground());
            config.putString(USER_AGENT, AbilitySets.getUserAgent());


            PhotoInfo photoInfo = AbilitySets.getPhotoInfo();
            ShortVideoInfo shortVideoInfo = AbilitySets.getShortVideoInfo();
            config.putInt(OUTPUT_X, photoInfo.outputX);
            config.putInt(OUTPUT_Y, photoInfo.outputY);
            config.putInt(VIDEO_MAX_TIME, shortVideoInfo.maxTime);
            config.putInt(VIDEO_MIN_TIME, shortVideoInfo.minTime);
            config.putInt(VIDEO_CAPTURE_TIME, shortVideoInfo.captureTime);
            config.putBoolean(VIDEO_NEED_COMPRESSION, shortVideoInfo.needCompress);
            // Written after every default, so the store is marked as seeded only once all keys
            // above have been put.
            config.putBoolean(IS_FIRST_TIME, false);
        }
    }

    /**
     * The JVM runs this initializer once, on the first getInstance call, so the instance is built
     * exactly once with whatever mContext holds at that moment.
     */
    private static class SettingUtilsHolder {
        private static final SettingUtils INSTANCE = new SettingUtils(mContext);
    }

    private static final String ABILITY_CONFIG = "abilityConfig";

    private static String OUTPUT_X = "outputX";
    private static String OUTPUT_Y = "outputY";

    private static String VIDEO_MAX_TIME = "maxTime";
    private static String VIDEO_MIN_TIME = "minTime";
    private static String VIDEO_CAPTURE_TIME = "captureTime";
    private static String VIDEO_NEED_COMPRESSION = "needCompression";

    private static String IS_FIRST_TIME = "isFirstTime";
    private static String IS_LOG = "isLog";
    private static String IS_FULLSCREEN = "isFullScreen";
    private static String STATUSBAR_COLOR = "statusBarColor";
    private static String USER_AGENT = "userAgent";


    /**
     * Overwritten by every getInstance call; contexts passed after the first call never reach the
     * already-built instance.
     */
    private static Context mContext;

    public static final SettingUtils getInstance(Context context) {
        // The context must be non-null, and it must be assigned before the holder is touched on
        // the next line so that the constructor sees it.
        mContext = context.getApplicationContext();
        return SettingUtilsHolder.INSTANCE;
    }

    public void setBaseConfig(boolean isLog, boolean isFullScreen, int statusBarColor, String userAgent) {

        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);

        config.putBoolean(IS_LOG, isLog);
        config.putBoolean(IS_FULLSCREEN, isFullScreen);
        config.putInt(STATUSBAR_COLOR, statusBarColor);
        config.putString(USER_AGENT, userAgent);

    }

    public void setMediaConfig(int outputX, int outputY, int maxTime, int minTime,
                               int captureTime, boolean needCompression) {

        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);

        // Also marks the store as seeded, as prepareConfig does at the end of first-run seeding.
        config.putBoolean(IS_FIRST_TIME, false);
        config.putInt(OUTPUT_X, outputX);
        config.putInt(OUTPUT_Y, outputY);

        config.putInt(VIDEO_MAX_TIME, maxTime);
        config.putInt(VIDEO_MIN_TIME, minTime);
        config.putInt(VIDEO_CAPTURE_TIME, captureTime);
        config.putBoolean(VIDEO_NEED_COMPRESSION, needCompression);

    }

    public int getOutputX() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);

        // Returns 0 when the key has never been written, as do the other int getters below.
        return config.getInt(OUTPUT_X, 0);

    }

    public int getOutputY() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        return config.getInt(OUTPUT_Y, 0);

    }


    public int getVideoMaxTime() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        return config.getInt(VIDEO_MAX_TIME, 0);
    }

    public int getVideoMinTime() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        return config.getInt(VIDEO_MIN_TIME, 0);
    }

    public long getVideoCaptureTime() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        return config.getLong(VIDEO_CAPTURE_TIME, 0L);
    }

    public boolean getVideoNeedCompression() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        return config.getBoolean(VIDEO_NEED_COMPRESSION, false);
    }

    public boolean getIsLog() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        // False when the key is absent; the log flag is seeded by prepareConfig on first run.
        return config.getBoolean(IS_LOG, false);
    }

    public void setIsLog(boolean isLog) {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        config.putBoolean(IS_LOG, isLog);
    }

    public boolean getIsFullScreen() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        return config.getBoolean(IS_FULLSCREEN, false);
    }

    public void setIsFullScreen(boolean isFullScreen) {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        config.putBoolean(IS_FULLSCREEN, isFullScreen);
    }

    public int getStatusBarColor() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        return config.getInt(STATUSBAR_COLOR, 0);
    }

    public void setStatusBarColor(int statusBarColor) {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        config.putInt(STATUSBAR_COLOR, statusBarColor);
    }

    public String getUserAgent() {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        // Returns an empty string, not null, when no user agent is stored.
        return config.getString(USER_AGENT, "");
    }

    public void setUserAgent(String userAgent) {
        KeyValueStorage config = KeyValueManager.getInstance()
                .getStorage(ABILITY_CONFIG);
        config.putString(USER_AGENT, userAgent);
    }

}
