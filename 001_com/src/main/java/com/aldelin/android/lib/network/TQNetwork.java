/*
 * Holds process-wide network settings in static fields and applies them to OkGo. Callers first
 * queue interceptors, the log flag, the retry count and common headers and params, then call setUp
 * once from the Application; setUp reads those values at that moment, so values set afterwards do
 * not reach the built client. setApiBaseUrl stores the base URL in HttpGlobal, and getRealUrl
 * joins relative paths onto it. addCookie writes into OkGo's cookie jar, so it depends on setUp
 * having run.
 */
package com.aldelin.android.lib.network;

import android.app.Application;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class TQNetwork {

    private static final String httpPre = "http://%s/";
    private static final String char_http_pre = "/";

    /**
     * Created on the first addInterceptor call; read only when the default client builder is made.
     */
    private static List<Interceptor> interceptors;

    /**
     * Set at the end of setUp and reported by isInited.
     */
    private static boolean inited = false;

    //全局的请求头信息
    private static HttpHeaders mCommonHeaders = null;

    /**
     * 全局的请求参数
     */
    private static HttpParams mCommonParams = null;

    /**
     * 全局超时重试次数
     */
    private static int mRetryCount = 0;

    /**
     * 默认日志开启
     */
    private static boolean mEnableLog = true;


    /**
     * 网络工具初始化，此方法在application中进行调用
     *
     * @param application
     * @param okHttpClientBuilder
     */
    public static void setUp(Application application, OkHttpClient.Builder okHttpClientBuilder) {
        //默认http配置
        OkGo.getInstance().init(application)
                .setOkHttpClient(okHttpClientBuilder.build())               //必须调用初始化
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1L)   //全局统一缓存时间，默认永不过期，可以不传
                .setRetryCount(mRetryCount)                     //全局统一超时重连次数
                .addCommonHeaders(mCommonHeaders)               //全局公共头
                .addCommonParams(mCommonParams);
        // Only reached once the whole OkGo init chain has run, so if it throws this stays false.
        inited = true;
    }

    /**
     * 网络工具初始化，此方法在application中进行调用
     *
     * @param application
     */
    public static void setUp(Application application) {
        // Interceptors and the log flag must already be set, because the default builder reads
        // them here.
        setUp(application, getDefaultOkHttpClientBuild(application));
    }

    public static OkHttpClient.Builder getDefaultOkHttpClientBuild(Application application) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Custom interceptors are added before the logger, so the logger records requests as the
        // earlier interceptors left them.
        if (interceptors != null) {
            for (int i = 0; i < interceptors.size(); i++) {
                okHttpClientBuilder.addInterceptor(interceptors.get(i));
            }
        }
        if (mEnableLog) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("TQKernel");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);            //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setColorLevel(Level.SEVERE);                                 //log颜色级别，决定了log在控制台显示的颜色
            okHttpClientBuilder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        }
        //超时时间设置，默认60秒
        okHttpClientBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);        //全局的读取超时时间
        // Read, write and connect timeouts are each 60000 ms, which is 60 seconds.
        okHttpClientBuilder.writeTimeout(60000, TimeUnit.MILLISECONDS);        //全局的写入超时时间
        okHttpClientBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS);        //全局的连接超时时间
        //cookie持久化，不会因为app的杀死而丢失
        okHttpClientBuilder.cookieJar(new CookieJarImpl(new DBCookieStoreManager(application)));
        return okHttpClientBuilder;
    }

    public static void setApiBaseUrl(String api_url) {
        if (api_url.startsWith("http")) {
            HttpGlobal.baseUrl = api_url.endsWith("/") ? api_url : api_url + "/";
        } else {
            HttpGlobal.baseUrl = String.format(httpPre, api_url.endsWith("/") ? api_url.substring(0, api_url.length() - 1) : api_url);
        }
    }

    public static String getApiBaseUrl() {
        return HttpGlobal.baseUrl;
    }

    /**
     * 获取真实请求地址
     *
     * @param apiUrl
     * @param endUrl
     * @return
     */
    public static String getRealUrl(String apiUrl, String endUrl) {
        // An empty apiUrl falls back to the global base URL.
        if (TextUtils.isEmpty(apiUrl)) {
            apiUrl = HttpGlobal.baseUrl;
        }
        // Callers get null for an empty path.
        if (TextUtils.isEmpty(endUrl)) return null;
        // Absolute URLs are returned unchanged and ignore apiUrl.
        if (endUrl.startsWith("http")) {
            return endUrl;
        }

        // Backslashes become forward slashes before joining.
        endUrl = endUrl.replace("\\", char_http_pre);
        if (apiUrl.endsWith(char_http_pre) && !endUrl.startsWith(char_http_pre)) {
            return apiUrl + endUrl;
        } else if (!apiUrl.endsWith(char_http_pre) && endUrl.startsWith(char_http_pre)) {
            return apiUrl + endUrl;
        } else if (apiUrl.endsWith(char_http_pre) && endUrl.startsWith(char_http_pre)) {
            return apiUrl + endUrl.substring(1);
        } else {
            return apiUrl + char_http_pre + endUrl;
        }
    }

    /**
     * 获取真实请求地址
     *
     * @param endUrl
     * @return
     */
    public static String getRealUrl(String endUrl) {
        return getRealUrl(null, endUrl);
    }

    public static boolean isInited() {
        return inited;
    }

    /**
     * 全局拦截器
     *
     * @param interceptor
     */
    public static void addInterceptor(Interceptor interceptor) {
            // The list is created on first use. Duplicates are not checked, so adding the same
            // interceptor twice runs it twice.
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
    }
    
     /**
     * 添加cookie
     *
     * @param url
     * @param key
     * @param value
     */
    public static void addCookie(String url, String key, String value) {
        // url must be a well-formed http or https URL: HttpUrl.parse returns null otherwise, and
        // host() then throws.
        HttpUrl httpUrl = HttpUrl.parse(url);
        // The cookie is scoped to the URL's host and gets no expiry.
        Cookie cookie = new Cookie.Builder().name(key).value(value).domain(httpUrl.host()).build();
        // Uses OkGo's configured cookie jar, so setUp must have run first.
        CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
        cookieStore.saveCookie(httpUrl, cookie);
    }

    /**
     * 全局网络请求相关参数设置
     */
    public static void setEnableLog(boolean enable) {
        // Read only when the default builder is made, so it must be set before setUp.
        mEnableLog = enable;
    }

    /**
     * 全局超时重试设置
     */
    public static void setRetryCount(int retryCount) {
        // Read once, in setUp.
        mRetryCount = retryCount;
    }

    /**
     * 全局公共参数设置
     */
    public static void commonHeaders(String key, String value) {
        // Created on first use so that setUp can be handed a header set even if only some headers
        // were added.
        if (mCommonHeaders == null) {
            mCommonHeaders = new HttpHeaders();
        }
        mCommonHeaders.put(key, value);
    }

    public static void commonHeaders(HttpHeaders httpHeader) {
        if (mCommonHeaders == null) {
            mCommonHeaders = new HttpHeaders();
        }
        // A null argument is ignored but still leaves an empty header set in place.
        if (null != httpHeader) {
            mCommonHeaders.put(httpHeader);
        }
    }

    public static void commonParams(String key, String value) {
        if (mCommonParams == null) {
            mCommonParams = new HttpParams();
        }
        mCommonParams.put(key, value);
    }

    public static void commonParams(HttpParams params) {
        if (mCommonParams == null) {
            mCommonParams = new HttpParams();
        }
        mCommonParams.put(params);
    }

}
