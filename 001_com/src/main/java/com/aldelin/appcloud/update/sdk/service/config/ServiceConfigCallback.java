package com.aldelin.appcloud.update.sdk.service.config;

import org.json.JSONArray;

/**
 * The answer of a service config fetch (ServiceConfigServer.getServiceConfig).
 */
public interface ServiceConfigCallback {
    void onSucess(JSONArray array);

    void onError(Exception e);
}
