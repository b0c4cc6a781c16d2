/*
 * Fetches a configuration array by POSTing an app key to a configured URL, then hands the parsed
 * JSONArray or the failure to a ServiceConfigCallback. A single shared instance holds the URL,
 * which must be set through setServiceConfigUrl before getServiceConfig is called, or the callback
 * receives an error. getServiceConfig checks its inputs and runs the blocking request in
 * runGetData. It runs it on the calling thread, or inside an AsyncTask when called on the main
 * thread. In both cases the callback runs on the thread that did the request.
 */
package com.aldelin.appcloud.update.sdk.service.config;

import android.os.AsyncTask;
import android.os.Looper;

import com.aldelin.appcloud.update.sdk.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.lzh.framework.updatepluginlib.impl.HttpException;

/**
 * 获取服务器配置
 */

public class ServiceConfigServer {

    private static final int TIMEOUT = 10000;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile ServiceConfigServer serviceConfigServer;

    private String TAG = ServiceConfigServer.class.getSimpleName();

    //单例
    public static ServiceConfigServer getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (serviceConfigServer == null) {
            synchronized (ServiceConfigServer.class) {
                if (serviceConfigServer == null) {
                    serviceConfigServer = new ServiceConfigServer();
                }
            }
        }

        return serviceConfigServer;
    }

    /**
     * Public and shared by every caller of the singleton; it is read without locking each time a
     * request starts.
     */
    public String serviceConfigUrl;

    public String getServiceConfigUrl() {
        return serviceConfigUrl;
    }

    public void setServiceConfigUrl(String serviceConfigUrl) {
        this.serviceConfigUrl = serviceConfigUrl;
    }

    /**
     * 获取云管理返回JSONArray格式的配置，主线程调用时在后台执行
     */
    public void getServiceConfig(final String appKey, final ServiceConfigCallback callback) {

        // With no callback there is nowhere to report, so no request is made.
        if (callback == null) {
            return;
        }

        // An empty URL or app key is reported through onError with the escaped message string, and
        // nothing is sent.
        if (StringUtil.isEmpty(serviceConfigUrl) || StringUtil.isEmpty(appKey)) {
            callback.onError(new Exception("\u53c2\u6570\u9519\u8bef"));
            return;
        }

        // Off the main thread the blocking request runs in place, and the callback fires before
        // this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                JSONArray array = runGetData(serviceConfigUrl, appKey);
                callback.onSucess(array);
            } catch (Exception e) {
                callback.onError(e);
            }
        } else {
            // On the main thread the network work moves to an AsyncTask, so this method returns at
            // once. Only doInBackground is overridden, so onSucess or onError runs on the
            // background worker thread, not the main thread. The "" passed to execute is never
            // read.
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... param) {
                    try {

                        JSONArray array = runGetData(serviceConfigUrl, appKey);
                        callback.onSucess(array);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                    return null;
                }
            }.execute("");
        }

    }

    /**
     * Returns null for an empty URL. A non-200 status throws HttpException, and I/O or JSON errors
     * are printed and rethrown to the caller.
     */
    private JSONArray runGetData(String getUrl, String appKey) throws Exception {

        if (StringUtil.isEmpty(getUrl)) {
            return null;
        }

        HttpURLConnection urlConnection = null;
        JSONArray jsonArray;
        BufferedReader reader = null;

        try {

            URL url = new URL(getUrl);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");


            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);

            urlConnection.setUseCaches(false);
            // TIMEOUT is 10000 and is applied to connecting and reading.
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);

            // Writing the body opens the connection; the body is "appKey=" followed by the key, as
            // UTF-8 bytes.
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            String jsonString = "appKey=" + appKey;
            wr.write(jsonString.getBytes("UTF-8"));
            wr.flush();
            wr.close();

            // Only status 200 is accepted; any other code, even another 2xx such as 204, becomes
            // an HttpException.
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new HttpException(statusCode, urlConnection.getResponseMessage());
            }

            InputStream in = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responsebuff = new StringBuilder();
            String line;
            // readLine strips line breaks, so the lines are joined with no separator; JSON still
            // parses because breaks between tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                responsebuff.append(line);
            }
            String serviceConfig = responsebuff.toString();
            // The body must be a JSON array; an object or an empty body makes this throw.
            jsonArray = new JSONArray(serviceConfig);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {

            // Runs on success and on failure. Close errors are printed, not thrown, so they never
            // replace the exception already in flight.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return jsonArray;

    }

}
