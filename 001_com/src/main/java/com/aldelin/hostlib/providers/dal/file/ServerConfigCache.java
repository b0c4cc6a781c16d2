/*
 * Saves and loads one ServerConfigInfo object under a fixed key in the TQCache named after TAG,
 * looking that cache up again on each call.
 */
package com.aldelin.hostlib.providers.dal.file;

import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;

public class ServerConfigCache {

    private final static String SERVER_CONFIG = "SERVER_CONFIG";
    public final static String TAG = "ServerConfigCache";

    public static void saveServerConfig(ServerConfigInfo serverConfig) {
        TQCache.get(TAG).put(SERVER_CONFIG, serverConfig);
    }

    public static ServerConfigInfo loadServerConfig() {
        // The cast assumes only saveServerConfig writes this key.
        return (ServerConfigInfo) TQCache.get(TAG).getAsObject(SERVER_CONFIG);
    }
}
