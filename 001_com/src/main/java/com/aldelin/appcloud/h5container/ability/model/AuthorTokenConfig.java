/*
 * Holds five string settings for token authorization and moves them to and from one key-value
 * storage, which getConfig and setAuthorTokenConfig open the same way. The five key names must
 * match between the two methods, or saved values read back as null.
 */
package com.aldelin.appcloud.h5container.ability.model;

import android.content.Context;

import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.KeyValueManager;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.custom.KeyValueStorage;

public class AuthorTokenConfig {
    private String appSecretUrl;
    private String tokenUrl;
    private String appkey;
    private String appSecret;
    private String name;

    public String getAppKey() {
        return appkey;
    }

    public void setAppKey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Fills a new object from storage on each call, and a key that was never written reads as
     * null. Setting fields on the returned object changes nothing in storage until
     * setAuthorTokenConfig is called.
     */
    public static com.aldelin.appcloud.h5container.ability.model.AuthorTokenConfig getConfig(Context context) {
        KeyValueStorage storage = KeyValueManager.getInstance().getAshmemStorage(context, false);
        com.aldelin.appcloud.h5container.ability.model.AuthorTokenConfig config = new com.aldelin.appcloud.h5container.ability.model.AuthorTokenConfig();
        config.setAppSecretUrl(storage.getString("appSecretUrl", null));
        config.setTokenUrl(storage.getString("tokenUrl", null));
        config.setAppKey(storage.getString("appkey", null));
        config.setAppSecret(storage.getString("appSecret", null));
        config.setName(storage.getString("name", null));
        return config;
    }

    /**
     * Null arguments are stored as empty strings. After setAuthorTokenConfig(context, null, ...),
     * getConfig().getAppSecretUrl() returns "" instead of null; only keys that were never saved
     * come back null.
     */
    public static void setAuthorTokenConfig(Context context, String appSecretUrl, String tokenUrl, String appkey, String appSecret, String name) {
        KeyValueStorage storage = KeyValueManager.getInstance().getAshmemStorage(context, false);
        storage.putString("appSecretUrl", appSecretUrl == null ? "" : appSecretUrl);
        storage.putString("tokenUrl", tokenUrl == null ? "" : tokenUrl);
        storage.putString("appkey", appkey == null ? "" : appkey);
        storage.putString("appSecret", appSecret == null ? "" : appSecret);
        storage.putString("name", name == null ? "" : name);
    }

    public String getAppSecretUrl() {
        return appSecretUrl;
    }

    public void setAppSecretUrl(String appSecretUrl) {
        this.appSecretUrl = appSecretUrl;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }
}
