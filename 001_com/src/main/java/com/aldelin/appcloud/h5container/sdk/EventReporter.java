/*
 * Builds upgrade and download event records and posts them as JSON to the configured report URL.
 * Both doEvent overloads and reportDownloading fill an EventData with the app key, device id, host
 * package name and version code, then pass it to sendEvent. sendEvent stamps the time and picks
 * the thread: on the main thread it runs postReport inside a ReportAsyncTask, and on any other
 * thread it calls postReport directly. No record is sent when READ_PHONE_STATE is not granted.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.library.deviceutils.PackageCommonUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.lzh.framework.updatepluginlib.impl.HttpException;
import org.lzh.framework.updatepluginlib.aldelin.EventData;
import org.lzh.framework.updatepluginlib.aldelin.UpgradeEventCallback;

public class EventReporter implements UpgradeEventCallback {
    private static Gson gson = new Gson();

    @Override
    public void doEvent(String actionType, int sourceVersionCode, String errmsg) {
        // Delegates with a null source name, so the four-argument overload falls back to "h5".
        doEvent(actionType, (String) null, sourceVersionCode, errmsg);
    }

    @Override
    public void doEvent(String actionType, String sourceName, int sourceVersionCode, String errmsg) {
        EventData data = new EventData();
        data.setActionType(actionType);
        data.setErrmsg(errmsg);
        data.setAppKey(H5ContainerConfig.getAppKey());
        // The device id read below is gated on READ_PHONE_STATE. Without that permission the
        // method returns before sendEvent, so the event is never reported.
        if (ActivityCompat.checkSelfPermission(H5ContainerConfig.getHostContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        data.setM2(DeviceCommonUtil.getDeviceId());
        data.setPackageName(H5ContainerConfig.getHostContext().getPackageName());
        data.setVersionCode(PackageCommonUtils.getPackageVersionCode(H5ContainerConfig.getHostContext(),
                data.getPackageName()));
        data.setSourceType("h5");
        data.setSourceName(null != sourceName ? sourceName : "h5");// TODO 目前默认给个初始值
        data.setSourceVersionCode(sourceVersionCode);
        sendEvent(data);
    }

    /**
     * Reports a downloading count. Unlike doEvent, the error message is empty, and the source name
     * and source version are the host app's own package name and version code.
     */
    public void reportDownloading(String actionType, int downloadingCount) {
        EventData data = new EventData();
        data.setActionType(actionType);
        data.setErrmsg("");
        data.setAppKey(H5ContainerConfig.getAppKey());
        if (ActivityCompat.checkSelfPermission(H5ContainerConfig.getHostContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        data.setM2(DeviceCommonUtil.getDeviceId());
        data.setPackageName(H5ContainerConfig.getHostContext().getPackageName());
        data.setVersionCode(PackageCommonUtils.getPackageVersionCode(H5ContainerConfig.getHostContext(),
                data.getPackageName()));
        data.setSourceType("h5");
        data.setSourceName(data.getPackageName());// TODO 目前默认给个初始值
        data.setSourceVersionCode(data.getVersionCode());// TODO 目前默认给个初始值
        data.setDownloadingCount(downloadingCount);
        sendEvent(data);
    }

    public void sendEvent(EventData data) {
        data.setTime(System.currentTimeMillis());
        // Network I/O is not allowed on the Android main thread, so from there the post runs in a
        // ReportAsyncTask. Any other thread posts synchronously and blocks until the request ends.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postReport(data);
        } else {
            new ReportAsyncTask(this, data).execute("");
        }
    }

    /**
     * Sends one POST with the JSON body and reads the response; an empty URL_REPORT turns
     * reporting off. Every failure is caught and printed, including a non-200 status raised as
     * HttpException, so callers never see an exception.
     */
    final void postReport(EventData data) {
        String reportUrl = H5ContainerConfig.URL_REPORT;
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(reportUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);// 使用 URL 连接进行输出
            urlConnection.setUseCaches(false);// 忽略缓存
            // Connect and read timeouts are both 20 * 1000 = 20000 ms.
            urlConnection.setConnectTimeout(20 * 1000);
            urlConnection.setReadTimeout(20 * 1000);
            DataOutputStream wr = new DataOutputStream(
                    urlConnection.getOutputStream());
            String bodyStr = gson.toJson(data);
            // From KITKAT the body is encoded explicitly as UTF-8. Below KITKAT, writeBytes writes
            // only the low eight bits of each char.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wr.write(bodyStr.getBytes(StandardCharsets.UTF_8));//Android 4.4以上
            } else {
                wr.writeBytes(bodyStr);
            }
            wr.flush();
            wr.close();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new HttpException(statusCode, urlConnection.getResponseMessage());
            }
            InputStream in = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responsebuff = new StringBuilder();
            String line;
            // The response body is read line by line and then discarded.
            while ((line = reader.readLine()) != null)
                responsebuff.append(line);
            responsebuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }
    }
}
