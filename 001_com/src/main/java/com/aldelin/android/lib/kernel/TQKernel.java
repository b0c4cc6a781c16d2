/*
 * Sets up the library's shared state: init stores the application context, prepares storage and
 * builds a fresh list of API response converters, and the two-argument init also gives the network
 * layer a base URL. Converters and committed string response hooks are kept in static lists that
 * other code reads through the getters. setUseDefaultApiConverter takes effect only if called
 * before init. addApiResponseConverter works only after init.
 */
package com.aldelin.android.lib.kernel;

import android.app.Application;
import android.content.Context;

import com.aldelin.android.lib.kernel.network.retrofit.interceptor.ApiStringResponseHook;
import com.aldelin.android.lib.kernel.network.retrofit.interceptor.IApiResponseConverter;
import com.aldelin.android.lib.kernel.storage.TQStorageUtils;
import com.aldelin.android.lib.network.TQNetwork;

import java.util.ArrayList;
import java.util.List;

public class TQKernel {
    public static final String TAG = "TQKernel";
    public static boolean slowNetwork;      // 慢网络开关
    public static boolean slowPerformance;  // 慢性能开关

    private static Context mContext;
    private static List<IApiResponseConverter> apiResponseConverters;
    private static boolean useDefaultApiConverter = true;
    private static List<ApiStringResponseHook> mApiStringResponseHook = new ArrayList<>();

    /**
     * Storage is initialized before the converter list is rebuilt. Calling init again replaces the
     * list, so converters added by callers before that call are lost.
     */
    public static void init(Application application) {
        TQStorageUtils.init(application, true);
        mContext = application;
        setUpApiResponseConverter();
    }

    /**
     * 初始化TQKernel和TQNetwork
     *
     * @param application application
     * @param baseUrl     baseUrl host的基础部分
     */
    public static void init(Application application, String baseUrl) {
        init(application);
        initNetwork(application, baseUrl);
    }

    @Deprecated
    public static void initNetwork(Application application, String baseUrl) {
        TQNetwork.setApiBaseUrl(baseUrl);
        TQNetwork.setUp(application);
    }

    public static Context getContext() {
        return mContext;
    }

    public static void addApiResponseConverter(IApiResponseConverter converter) {
        // The list exists only after init, so adding a converter earlier raises an exception that
        // asks for init to be called first.
        if (apiResponseConverters == null) {
            throw new RuntimeException("请先调用TQKernel.init（）方法进行初始化");
        }
        apiResponseConverters.add(converter);
    }

    public static List<IApiResponseConverter> getApiResponseConverters() {
        return apiResponseConverters;
    }

    /**
     * The default converters are appended in this order, ahead of any that callers add after init.
     * Each one copies fields into the dto and returns true only when its required keys are
     * present. Otherwise it returns false without writing to the dto.
     */
    private static void setUpApiResponseConverter() {
        apiResponseConverters = new ArrayList<>();
        if (useDefaultApiConverter) {
            addApiResponseConverter((json, dto) -> {
                // Matches the code/data/msg shape: the key code plus at least one of data or msg.
                // For example {"code":0,"msg":"ok"} matches, while {"code":0} does not.
                if (json.containsKey("code") && (json.containsKey("data") || json.containsKey("msg"))) {
                    dto.setData(json.getString("data"));
                    dto.setCode(json.getIntValue("code"));
                    dto.setMsg(json.getString("msg"));
                    return true;
                } else return false;
            });
            addApiResponseConverter((json, dto) -> {
                // Matches the status/body shape. The error key becomes the message, but its
                // presence is not required for a match.
                if (json.containsKey("body") && json.containsKey("status")) {
                    dto.setData(json.getString("body"));
                    dto.setCode(json.getIntValue("status"));
                    dto.setMsg(json.getString("error"));
                    return true;
                } else return false;
            });
        }
    }

    public static ApiStringResponseHook createApiStringResponseHook(String target) {
        return new ApiStringResponseHook(target) {
            @Override
            public void commit() {
                // A hook is registered only when it is committed with a non-null target. Each
                // commit appends, so committing the same hook twice adds it twice.
                if (getTarget() != null) {
                    mApiStringResponseHook.add(this);
                }
            }
        };
    }

    public static List<ApiStringResponseHook> getApiStringResponseHook() {
        return mApiStringResponseHook;
    }

    /**
     * 是否使用默认的响应数据转换器
     */
    public static void setUseDefaultApiConverter(boolean useDefaultApiConverter) {
        TQKernel.useDefaultApiConverter = useDefaultApiConverter;
    }

}
