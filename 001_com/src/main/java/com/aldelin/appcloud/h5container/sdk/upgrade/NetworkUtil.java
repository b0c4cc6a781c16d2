/*
 * Posts a JSON string to a URL with OkHttp, parses the reply with Gson into the requested class,
 * and reports the result through an IResponseListener. Post runs the call synchronously on the
 * caller's thread, so callers such as DispatchServer run it off the main thread. One OkHttpClient
 * is built on first use and shared by every call; it has 30-second connect and read timeouts, no
 * retry on connection failure, and an H5UpgradeInterceptor.
 */
package com.aldelin.appcloud.h5container.sdk.upgrade;

import com.google.gson.Gson;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkUtil {

    private static final String URLTAG = "NetworkUtilTag";
    private final static String TAG = "NetworkUtil";

    private static NetworkUtil mNetworkUtil;
    private static final int TIMEOUT = 30;

    public static final MediaType CONTENT_TYPE =
            MediaType.parse("application/json");

    private static OkHttpClient mOkHttpClient;

    private static Gson gson = new Gson();

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        if (mNetworkUtil == null) {
            mNetworkUtil = new NetworkUtil();
        }
        return mNetworkUtil;
    }

    /**
     * Built lazily on the first Post and reused afterwards.
     */
    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new H5UpgradeInterceptor())
                .build();
        return mOkHttpClient;
    }


    public static void cancelPost() {
    }

    /**
     * Any exception from building, sending, reading or parsing the request is caught and passed to
     * onError with type 3 and code 20102. An exception thrown by listener.onSuccess is caught the
     * same way.
     */
    public static <T> void Post(final String URL, final String Data,
                                final Class<T> clazz, final
                                IResponseListener<T> listener) {
        //------------- 输出链接、参数 -------------
        DeviceLog.d(TAG, NetworkUtil.class, "URL = " + URL);

        final int LENGTH = Data.length();
        DeviceLog.d(TAG, NetworkUtil.class, "LENGTH:" + LENGTH + " *Data = " + Data + "*");
        try {

            OkHttpClient mOkHttpClient = getOkHttpClient();
            Request.Builder RequestBuilder = new Request.Builder();

            // The string is sent as given, with the application/json media type.
            final RequestBody body = RequestBody.create(CONTENT_TYPE, Data);

            RequestBuilder.addHeader("Range", "bytes=");
            RequestBuilder = RequestBuilder.url(URL).post(body);
            RequestBuilder.tag(URLTAG);
            Request request = RequestBuilder.build();
            // execute blocks until the server replies or a 30-second timeout ends the call with an
            // exception.
            Response response = mOkHttpClient.newCall(request).execute();
            String returnString = response.body().string();
            DeviceLog.d(TAG, NetworkUtil.class, "returnString = " + returnString);
            // Gson maps the body to clazz; an empty body yields null, and onSuccess receives that
            // null.
            T data = gson.fromJson(returnString, clazz);
            listener.onSuccess(data);
        } catch (Exception e) {
            DeviceLog.e(TAG, e);
            e.printStackTrace();
            listener.onError(3, 20102, e.getMessage(), null);
        }
    }
}
