/*
 * Reports plugin upgrade events to the server at PluginConfig.urlEventReport. Each doEvent variant
 * fills an EventData with its arguments plus the app key, the device id and the host package name
 * and version code; sendEvent then stamps the time and posts the data as JSON. Network work never
 * runs on the main thread: sendEvent runs it inline on other threads and hands it to an AsyncTask
 * on the main one. Send failures and non-200 replies are only printed and never passed back to the
 * caller.
 */
package com.aldelin.appcloud.plugin.sdk;

import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.Gson;
import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.library.deviceutils.PackageCommonUtils;
import com.aldelin.appcloud.plugin.sdk.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.lzh.framework.updatepluginlib.impl.HttpException;
import org.lzh.framework.updatepluginlib.aldelin.EventData;
import org.lzh.framework.updatepluginlib.aldelin.UpgradeEventCallback;

public class PluginUpgradeEventCallback implements UpgradeEventCallback {

    /**
     * Gson instances are thread-safe, so one serializer is shared by every send.
     */
    private static Gson gson = new Gson();
    private static final int TIMEOUT = 20000;

    @Override
    public void doEvent(final String eventType, int targetVersionCode, final String errMsg) {
        // With a null targetName, the four-argument form labels the source "plugin".
        doEvent(eventType, null, targetVersionCode, errMsg);
    }

    @Override
    public void doEvent(final String eventType, String targetName, int targetVersionCode, final String errMsg) {
        final EventData data = new EventData();
        data.setActionType(eventType);
        data.setErrmsg(errMsg);
        // 其他的从config中获取
        data.setAppKey(PluginConfig.getAppKey());
        data.setM2(DeviceCommonUtil.getDeviceId());
        // PluginSdkContext must already hold the context set by PluginManager.init, because these
        // lookups use it.
        data.setPackageName(PluginSdkContext.getContext().getPackageName());
        data.setVersionCode(PackageCommonUtils.getPackageVersionCode(PluginSdkContext.getContext(), PluginSdkContext.getContext().getPackageName()));
        data.setSourceType("plugin");
        if (null != targetName) {
            data.setSourceName(targetName);
        } else {
            data.setSourceName("plugin");
        }
        data.setSourceVersionCode(targetVersionCode);

        sendEvent(data);

    }

    /**
     * Describes the host app itself as the source: its package name and version code are copied
     * into the source fields, with an empty error message and the given downloading count.
     */
    public void doDownloadingEvent(final String eventType, int count) {
        final EventData data = new EventData();
        data.setActionType(eventType);
        data.setErrmsg("");
        // 其他的从config中获取
        data.setAppKey(PluginConfig.getAppKey());
        data.setM2(DeviceCommonUtil.getDeviceId());
        data.setPackageName(PluginSdkContext.getContext().getPackageName());
        data.setVersionCode(PackageCommonUtils.getPackageVersionCode(PluginSdkContext.getContext(), PluginSdkContext.getContext().getPackageName()));
        data.setSourceName(data.getPackageName());
        data.setSourceType("plugin");
        data.setSourceVersionCode(data.getVersionCode());
        data.setDownloadingCount(count);

        sendEvent(data);

    }

    public void sendEvent(final EventData data) {
        data.setTime(System.currentTimeMillis());
        // Looper.myLooper() is null on plain threads, so any non-main thread sends synchronously
        // and blocks until the request finishes or a timeout fires.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runSendEvent(data);
        } else {
            // AsyncTask.execute runs tasks one after another on a shared serial executor, so
            // events raised on the main thread go out in call order.
            new AsyncTask<String, Integer, String>() {

                @Override
                protected String doInBackground(String... params) {
                    runSendEvent(data);
                    return null;
                }

            }.execute("");
        }
    }

    private void runSendEvent(final EventData data) {

        String urlStr = PluginConfig.urlEventReport;
        // With no report URL configured, the event is dropped silently.
        if (StringUtil.isEmpty(urlStr)) {
            return;
        }

        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The connect and read timeouts (20000 ms = 20 s) are both set here.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            /* Start Writer */
            DataOutputStream wr = new DataOutputStream(
                    conn.getOutputStream());
            // The body is Gson's JSON of the EventData, encoded as UTF-8 to match the Content-Type
            // header.
            String jsonStr = gson.toJson(data);
            wr.write(jsonStr.getBytes("UTF-8"));
            wr.flush();
            wr.close();

            /* Start Reader */
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, throws HttpException, which
            // the catch below only prints.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException(code, conn.getResponseMessage());
            }

            InputStream in = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responsebuff = new StringBuilder();
            String response;
            while ((response = reader.readLine()) != null) {
                responsebuff.append(response);
            }

            // 读取完响应内容，结果不使用
            responsebuff.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

}
