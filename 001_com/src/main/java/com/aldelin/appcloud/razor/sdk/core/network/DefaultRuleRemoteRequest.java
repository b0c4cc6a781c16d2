/*
 * Fetches the rule configuration from the server, falling back to the bundled asset file
 * tq_razor_sdk_config.json when the server path fails. The request body carries the app version
 * code and the last config timestamp kept in shared preferences. It is posted as JSON to the
 * config fetch URL with the app key as a query parameter. A response code of 0 returns the
 * response data. A non-zero code, a null response or any exception falls through to the asset
 * read, so the caller gets asset text instead of a failure.
 */
package com.aldelin.appcloud.razor.sdk.core.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.razor.sdk.AppInfo;
import com.aldelin.appcloud.razor.sdk.NetworkUtil;
import com.aldelin.appcloud.razor.sdk.ResponseMessage;
import com.aldelin.appcloud.razor.sdk.core.RazorConfig;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.util.SharePreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 默认实现策略：<br>
 * 云端获取策略。 <br>
 */
public class DefaultRuleRemoteRequest implements IRazorRuleRequest {
    private String TAG = DefaultRuleRemoteRequest.class.getSimpleName();

    @Override
    public String request(Context context) {

        return getFromCloud(context);
    }


    private String getFromCloud(Context context) {

        RazorConfig config = RazorManager.getInstance().getConfig();

        try {
            Map<String, Object> razorConfigPrompt = new HashMap<String, Object>();
            // The version code is sent as a string, and the timestamp defaults to 0 when the
            // preference key sp_key_config_timestamp has never been written.
            razorConfigPrompt.put("version", ""+ AppInfo.getAppVersionCode(context));
            razorConfigPrompt.put("lastTimeStamp", SharePreferenceUtils.getLong(context,
                    "sp_key_config_timestamp", 0L));

            String jsonObject = JSON.toJSONString(razorConfigPrompt);
            ResponseMessage msg = NetworkUtil.Post( config.getUrlFetchConfig()+"?appKey="+config.getAppKey(), jsonObject);
            if (msg != null) {
                if (msg.getCode() == 0) {
                    Log.d("tq_razor","cloudrule response 0");

                    return msg.getData();
                } else {
                    DeviceLog.e(TAG, DefaultRuleRemoteRequest.class,
                            " Message=" + msg.getMsg());
                }
            } else {
                DeviceLog.e(TAG, DefaultRuleRemoteRequest.class, "获取配置失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every non-success path, including exceptions thrown while building the
        // request.
        return getCloudFileContent(context, "tq_razor_sdk_config.json");
    }

    /**
     * 读取 asset 目录下的配置文件内容
     */
    private String getCloudFileContent(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();

        AssetManager assetManager = context.getAssets();

        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line = null;
            // Lines are joined with no separator because readLine drops line terminators; an
            // IOException leaves the partly read or empty text as the result.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("tq_razor","cloudrule from asset!");

        return stringBuilder.toString();
    }
}
