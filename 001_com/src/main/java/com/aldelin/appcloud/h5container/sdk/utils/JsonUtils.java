package com.aldelin.appcloud.h5container.sdk.utils;

import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads pkg.json files. The caller argument names who reads, for the log.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static H5AppData loadJson(InputStream in, Object caller) {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, H5AppData.class);
        } catch (Exception e) {
            FileLog.e("pkg.json unreadable (" + caller + "): " + e.getMessage());
            return null;
        }
    }

    public static H5AppBaseData loadBaseJson(String json, Object caller) {
        try {
            return GSON.fromJson(json, H5AppBaseData.class);
        } catch (Exception e) {
            FileLog.e("pkg.json unreadable (" + caller + "): " + e.getMessage());
            return null;
        }
    }
}
