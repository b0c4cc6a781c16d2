package com.aldelin.appcloud.update.sdk.impl;

import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.model.AppInfo;
import com.aldelin.appcloud.update.sdk.model.Condition;
import com.aldelin.appcloud.update.sdk.patch.PatchUpgradeConfig;
import com.aldelin.appcloud.update.sdk.patch.model.PatchInfo;
import com.aldelin.appcloud.update.sdk.patch.model.request.PatchDispatchRequest;
import com.google.gson.Gson;

import org.lzh.framework.updatepluginlib.base.CheckWorker;
import org.lzh.framework.updatepluginlib.impl.HttpException;
import org.lzh.framework.updatepluginlib.model.CheckEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the app dispatch API: POSTs the app key, this app (package, version, area) and the
 * device conditions as JSON, and returns the answer's text. At the patch config's dispatch URL it
 * POSTs the patch request instead (the patch config's app key, the applied patch as condition).
 */
public class HttpDefaultCheckWorker extends CheckWorker {

    @Override
    public String check(CheckEntity entity) throws Exception {
        String json;
        if (entity.getUrl().equals(PatchUpgradeConfig.getInstance().getDispatchUrl())) {
            PatchDispatchRequest request = new PatchDispatchRequest();
            request.setAppKey(PatchUpgradeConfig.getInstance().getAppKey());
            request.setPatchInfo(PatchInfo.create(PatchUpgradeConfig.getContext()));
            request.setConditions(com.aldelin.appcloud.update.sdk.patch.model.Condition.createCondition());
            json = request.toString();
        } else {
            AppUpgradeConfig config = AppUpgradeConfig.getInstance();
            AppInfo appInfo = AppInfo.create(AppUpgradeConfig.getContext());
            if (appInfo != null) {
                appInfo.setAreaCode(config.getAreaCode());
            }
            Map<String, Object> body = new HashMap<>();
            body.put("app_key", config.getAppKey());
            body.put("app_info", appInfo);
            body.put("conditions", Condition.createCondition());
            json = new Gson().toJson(body);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
        try {
            conn.setRequestMethod(entity.getMethod());
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if ("POST".equalsIgnoreCase(entity.getMethod())) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes("UTF-8"));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpException(conn.getResponseCode(), conn.getResponseMessage());
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    text.write(buf, 0, n);
                }
            }
            return text.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
