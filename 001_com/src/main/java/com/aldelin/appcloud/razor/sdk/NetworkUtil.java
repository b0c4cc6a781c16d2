/*
 * Sends JSON bodies by HTTP POST and maps the reply onto a ResponseMessage. All posts share one
 * lazily built OkHttpClient, which has 30-second connect and read timeouts, does not retry on
 * connection failure and runs a RazorInterceptor on each request. Post blocks until the response
 * arrives, logs the URL, the request and the response text, and turns any failure into a null
 * result. parse instead wraps raw text in a ResponseMessage and marks whether the text is a JSON
 * object.
 */
package com.aldelin.appcloud.razor.sdk;

import com.google.gson.Gson;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NetworkUtil {
    private static final int TIMEOUT = 30;
    public static final MediaType CONTENT_TYPE = MediaType.parse("application/json");
    private static OkHttpClient mOkHttpClient = null;
    private static NetworkUtil mNetworkUtil = null;

    private static final String URLTAG = "NetworkUtilTag";

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        if (mNetworkUtil == null) {
            mNetworkUtil = new NetworkUtil();
        }
        return mNetworkUtil;
    }

    /**
     * The client is built on the first call and reused after that, so later requests share its
     * connection pool and interceptor.
     */
    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new RazorInterceptor())
                .build();
        return mOkHttpClient;
    }
    private static final String TAG = "NetworkUtil";
    public static void cancelPost() {

    }

    private static Gson gson = new Gson();
    public static ResponseMessage Post(String url, String data) {
        return Post(url, data, ResponseMessage.class);
    }

    public static ResponseMessage Post(String url, String data, Class<ResponseMessage> cls){
        DeviceLog.d(TAG, NetworkUtil.class, "URL = " + url);
        // data must not be null: its length is read before the try block, so a null throws to the
        // caller instead of returning null.
        int length = data.length();
        DeviceLog.d(TAG, NetworkUtil.class, "LENGTH:" + length + " *Data = " + data + "*");
        Response response;
        Request request;

        try {
            OkHttpClient mOkHttpClient = getOkHttpClient();
            Request.Builder reqBuilder = new Request.Builder();
            RequestBody requestBody = RequestBody.create(CONTENT_TYPE, data);
            reqBuilder.url(url).post(requestBody);
            reqBuilder.tag(URLTAG);
            request = reqBuilder.build();

            response = mOkHttpClient.newCall(request).execute();
            String resp = response.body().string();
            DeviceLog.d(TAG, NetworkUtil.class, "returnString = " + resp);
            // Gson returns null for an empty body, and a body that is not valid JSON throws and is
            // caught below, so callers must check for null.
            return gson.fromJson(resp, cls);
        } catch (Exception e) {
            DeviceLog.e(TAG, e);
            return null;
        }
    }

    private static boolean isJson(String strForValidating) {
        try {
            new JSONObject(strForValidating);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Only a JSON object counts as JSON here. "[1]" gets code 1 because isJson tries to build a
     * JSONObject. The text is stored unchanged as data in both cases.
     */
    public static ResponseMessage parse(String str) {
        if (str == null) {
            return null;
        }
        try {
            ResponseMessage message = new ResponseMessage();
            // 0 when the text is valid JSON, 1 otherwise
            int code = isJson(str) ? 0 : 1;
            message.setCode(code);
            message.setData(str);
            return message;
        } catch (Exception e) {
            DeviceLog.e(TAG, e);
            return null;
        }
    }

}
