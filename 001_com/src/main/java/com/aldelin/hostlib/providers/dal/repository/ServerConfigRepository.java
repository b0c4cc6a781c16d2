/*
 * Keeps the server configuration in a private SharedPreferences file as Gson JSON: one current
 * ServerConfigInfo, a list of available configs, and an integer config version. Everything is
 * static and depends on init supplying a Context before first use. The current config is also held
 * in memory, filled by saveServerConfig or lazily from storage by getServerConfig. Writes use
 * commit, so they finish on disk before the call returns.
 */
package com.aldelin.hostlib.providers.dal.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.lib.util.TQLogUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerConfigRepository {
    private static final String TAG = "ServerConfigRepository";
    private static final String SERVER_CONFIG_SHARED_PREFERENCES = "server_config";
    private static final String KEY_SERVER_CONFIG_LIST = "server_config_list";
    private static final String KEY_SERVER_CONFIG_VERSION = "server_config_version";
    private static final String KEY_SERVER_CONFIG_INFO = "server_config_info";
    private static Context mContext;

    /**
     * Must run before any other method; the save methods throw NullPointerException when it has
     * not, and the rest dereference mContext directly.
     */
    public static void init(Context context) {
        mContext = context;
    }

    private ServerConfigRepository() {
    }

    /**
     * In-memory copy of the current config; only saveServerConfig and getServerConfig assign it,
     * and loadServerConfig leaves it untouched.
     */
    private static ServerConfigInfo sServerConfig;

    /**
     * Persists before updating the memory copy, so getServerConfig returns the new config straight
     * away without reading storage.
     */
    public static void saveServerConfig(ServerConfigInfo config) {
        if(mContext == null){
            throw new NullPointerException("ServerConfigRepository is not initialize");
        }
        String jsonConfigInfo = new Gson().toJson(config);
        putString(KEY_SERVER_CONFIG_INFO, jsonConfigInfo);
        sServerConfig = config;
    }

    @Nullable
    public static ServerConfigInfo loadServerConfig() {
        // A missing key reads back as the default passed in getString, which this check maps to
        // null, as it does a JSON parse failure.
        String serverConfigString = getString(KEY_SERVER_CONFIG_INFO);
        if (serverConfigString == null || serverConfigString.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(serverConfigString, ServerConfigInfo.class);
        } catch (Exception e) {
            TQLogUtils.e(TAG,e);
        }
        return null;
    }

    /**
     * Never returns null: storage is tried first, then a default-constructed ServerConfigInfo is
     * used; that default is cached in memory but never saved.
     */
    @NonNull
    public static ServerConfigInfo getServerConfig() {
        if (sServerConfig == null) {
            sServerConfig = loadServerConfig();
        }
        if (sServerConfig == null) {
            sServerConfig = new ServerConfigInfo();
        }
        return sServerConfig;
    }

    public static void saveServerConfigs(List<ServerConfigInfo> data) {
        if(mContext == null){
            throw new NullPointerException("ServerConfigRepository is not initialize");
        }
        String jsonString = new Gson().toJson(data);
        putString(KEY_SERVER_CONFIG_LIST, jsonString);
    }

    /**
     * Returns null when nothing has been stored, but an empty list when the stored JSON fails to
     * parse, so callers can tell the two cases apart.
     */
    @Nullable
    public static List<ServerConfigInfo> loadServerConfigs() {
        String jsonString = getString(KEY_SERVER_CONFIG_LIST);
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(jsonString, new TypeToken<List<ServerConfigInfo>>() {
            }.getType());
        } catch (Exception e) {
            TQLogUtils.e(TAG,e);
        }
        return new ArrayList<>();
    }

    private static String getString(String key) {
        return mContext.getSharedPreferences(SERVER_CONFIG_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Reads 0 when no version has been saved yet.
     */
    public static int getConfigVersion() {
        return mContext.getSharedPreferences(SERVER_CONFIG_SHARED_PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_SERVER_CONFIG_VERSION, 0);
    }

    @SuppressLint("ApplySharedPref")
    public static void saveConfigVersion(int versionCode) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SERVER_CONFIG_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_SERVER_CONFIG_VERSION, versionCode);
        editor.commit();
    }

    /**
     * commit is synchronous, so a following getString sees the value at once, at the cost of
     * blocking the calling thread.
     */
    @SuppressLint("ApplySharedPref")
    private static void putString(String key, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SERVER_CONFIG_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
