/*
 * Gets an auth token for an appKey in two asynchronous HTTP steps. post checks the appKey, then
 * fetchSecretAndPost looks up a secret cached in key-value storage for that key. If none is
 * cached, it GETs one from the configured secret URL, caches it, and goes on. postWithSecret then
 * POSTs an AES-encrypted code to the token URL and hands the parsed reply to the listener. Both
 * requests share one lazily built OkHttpClient, and parseResponse unwraps the server's
 * success/code/data envelope.
 */
package com.aldelin.appcloud.h5container.ability.auth;

import android.content.Context;
import android.text.TextUtils;

import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.model.AuthorTokenConfig;
import com.aldelin.appcloud.h5container.ability.utils.AesUtils;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.KeyValueManager;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.custom.KeyValueStorage;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePoster {
    /**
     * Shared by both requests and built on the first getHttpClient call.
     */
    private static OkHttpClient httpClient;
    /**
     * Volatile so that, with the double-checked locking below, other threads see a fully built
     * instance.
     */
    private static volatile MessagePoster instance;
    public static MessagePoster getInstance(){
        if (instance == null){
           synchronized (MessagePoster.class){
               if (instance == null){
                   instance = new MessagePoster();
               }
           }
        }
        return instance;
    }

    public static OkHttpClient getHttpClient(){
        if (httpClient != null){
            return httpClient;
        }
        // Uses 20 s connect and read timeouts with no retry, so a failed connection goes straight
        // to onFailure.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Adds the JSON Content-Type header and the tag to every request sent
                        // through this client.
                        final Request request = chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json; charset=UTF-8")
                                .tag("NetWorkUtils")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        return httpClient;
    }



    public void post(Context context, String appKey, OnMessagePostListener callback) {
        // A null or empty appKey fails at once without any network call; here a null callback is
        // tolerated.
        if (TextUtils.isEmpty(appKey)) {
            if (callback != null) {
                callback.onFailed("无效appkey");
            }
            return;
        }
        fetchSecretAndPost(context,appKey, callback);
    }



    private static void fetchSecretAndPost(Context context, final String appKey, final OnMessagePostListener callback) {
        final AbilityManager apiMessagePoster = AbilityManager.getInstance();
        if (apiMessagePoster == null) {
            callback.onFailed("APIMessagePoster need init first!");
            return;
        }
        // Secrets are cached per appKey, so a cached secret skips the first request entirely.
        final KeyValueStorage keyValueStorage = KeyValueManager.getInstance().getAshmemStorage(context,false);
        String secret = keyValueStorage.getString(appKey, null);
        if (TextUtils.isEmpty(secret)){
            try {
                AuthorTokenConfig config = AuthorTokenConfig.getConfig(context);
                //1.获取okhttp对象
                OkHttpClient mOkHttpClient = getHttpClient();
                //2 创建一个请求对象
                Request.Builder reqBuilder = new Request.Builder();
                //3 发送请求获取响应
                HttpUrl.Builder getBuilder = HttpUrl.parse(config.getAppSecretUrl()).newBuilder();
                getBuilder.addQueryParameter("appKey",config.getAppKey());
                // The requested appKey is encrypted with the config's app secret, while the
                // config's own appKey is sent in clear.
                getBuilder.addQueryParameter("code",encryptCode(config.getAppSecret(),appKey));
                reqBuilder.url(getBuilder.build()).get();
                reqBuilder.tag("NetWorkUtils");
                final Request request = reqBuilder.build();
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.onFailed(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {//回调的方法执行在子线程。
                            ResponseBody responseBody = response.body();
                            // parseResponse returns the data object only on a good envelope,
                            // otherwise the whole envelope or an error object, so a missing
                            // "appSecret" also covers server errors.
                            JSONObject jsonObject = parseResponse(responseBody.string());
                            try {
                                if (jsonObject.has("appSecret")) {
                                    String secret = jsonObject.getString("appSecret");
                                    if (!TextUtils.isEmpty(secret) && secret.length() > 0) {
                                        // Cached before the token request, so later calls for the
                                        // same appKey skip the fetch even if that request fails.
                                        keyValueStorage.putString(appKey,secret);
                                        // Runs on the OkHttp callback thread, so both listener
                                        // calls arrive off the main thread.
                                        postWithSecret(context,appKey, secret, callback);
                                        return;
                                    }
                                    callback.onFailed(new Exception("获取安全码失败"));
                                }else {
                                    callback.onFailed( jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(new Exception(e.getMessage()));
                            }
                        } else {
                            callback.onFailed(new Exception(response.message()));
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed(e.getMessage());
            }
        }else {
            postWithSecret(context,appKey, secret, callback);
        }
    }

    private static void postWithSecret(Context context, final String appKey, final String secret, final OnMessagePostListener callback) {
        if (TextUtils.isEmpty(appKey)|| TextUtils.isEmpty(secret)) {
            callback.onFailed("参数错误!");
            return;
        }
        try {
            AuthorTokenConfig config = AuthorTokenConfig.getConfig(context);
            //1.获取okhttp对象
            OkHttpClient mOkHttpClient = getHttpClient();
            //2 创建一个请求对象
            Request.Builder reqBuilder = new Request.Builder();
            //3 发送请求获取响应
            HttpUrl.Builder getBuilder = HttpUrl.parse(config.getTokenUrl()).newBuilder();
            getBuilder.addQueryParameter("appKey",appKey);
            JSONObject bodyJson = new JSONObject();
            // The body is {"code": ...}, holding the config name encrypted with this appKey's
            // secret.
            bodyJson.put("code",encryptCode(secret,config.getName()));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),bodyJson.toString());
            reqBuilder.url(getBuilder.build()).get();
            reqBuilder.tag("NetWorkUtils");
            // post(body) replaces the GET method set above, so the request goes out as a POST that
            // keeps the appKey query parameter.
            reqBuilder.post(body);
            final Request request = reqBuilder.build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailed(e.getMessage());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {//回调的方法执行在子线程。
                        ResponseBody responseBody = response.body();
                        JSONObject jsonObject = parseResponse(responseBody.string());
                        // The listener gets whatever parseResponse returns, including a failed
                        // envelope or an {"error": ...} object, so it must check the contents
                        // itself.
                        callback.onResult(jsonObject);
                    } else {
                        callback.onFailed(new Exception(response.message()));
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(e.getMessage());
        }
    }

    /**
     * Example: {"success":true,"code":0,"data":{"appSecret":"s"}} returns {"appSecret":"s"}. A
     * code of 5 returns the whole object. Non-JSON text or a missing key returns {"error":
     * message}.
     */
    private static JSONObject parseResponse(String data){
        boolean success;
        int code;
        JSONObject dataJson;
        try {
            JSONObject jsonObject = new JSONObject(data);
            success = jsonObject.getBoolean("success");
            code = jsonObject.getInt("code");
            // getJSONObject throws rather than returning null, so a missing "data" ends up in the
            // catch.
            dataJson = jsonObject.getJSONObject("data");
            if (!success || code != 0 || dataJson == null){
                return jsonObject;
            }
        } catch (JSONException e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error",e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return jsonObject;
        }
        return dataJson;
    }

    private static String encryptCode(String secret, String code){
        // Passes code first and secret second to AesUtils.encrypt, the reverse of this method's
        // own parameter order.
        String codeEncode = AesUtils.encrypt(code,secret);
        return codeEncode;
    }


}
