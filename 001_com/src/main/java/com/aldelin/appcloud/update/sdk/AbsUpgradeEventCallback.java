package com.aldelin.appcloud.update.sdk;

import com.aldelin.appcloud.update.sdk.util.StringUtil;
import com.google.gson.Gson;

import org.lzh.framework.updatepluginlib.aldelin.EventData;
import org.lzh.framework.updatepluginlib.aldelin.UpgradeEventCallback;
import org.lzh.framework.updatepluginlib.impl.HttpException;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports upgrade events: each is POSTed as JSON to the event report URL off the calling thread.
 * Without a URL the event is dropped.
 */
public abstract class AbsUpgradeEventCallback implements UpgradeEventCallback {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    private static final int TIMEOUT = 20000;
    private static final Gson GSON = new Gson();

    protected void sendEvent(final String url, final EventData data) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        data.setTime(System.currentTimeMillis());
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(GSON.toJson(data).getBytes("UTF-8"));
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new HttpException(conn.getResponseCode(), conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }
}
