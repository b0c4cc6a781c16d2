/*
 * Posts one batch of collected key-value data to the configured upload endpoint in a single
 * blocking call and reports whether the server accepted it. The map is serialized to JSON and sent
 * to the config's upload URL with the app key appended as a query parameter.
 */
package com.aldelin.appcloud.razor.sdk.core.network;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.razor.sdk.NetworkUtil;
import com.aldelin.appcloud.razor.sdk.ResponseMessage;
import com.aldelin.appcloud.razor.sdk.core.RazorConfig;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;

import java.util.Map;

/**
 * Description: 同步上传默认实现. <br>
 * 注意请在子线程中去调用。<br>
 */
public class DefaultCollectDataSyncUpload implements IRazorUpload {
    private String TAG = DefaultCollectDataSyncUpload.class.getSimpleName();

    public DefaultCollectDataSyncUpload() {
    }

    @Override
    public boolean upload(Context context, Map<String, String> data) {

        // Null data returns false without any network call.
        if (data == null) {
            return false;
        }
        RazorConfig config = RazorManager.getInstance().getConfig();

        Log.e("tq_razor","upload " + data);
        try {
            String jsonObject = JSON.toJSONString(data);
            ResponseMessage msg = NetworkUtil.Post( config.getUrlUploadInfo()+"?appKey="+config.getAppKey(), jsonObject);
            if (msg != null) {
                // Only code 0 means success; another code, a null response or any exception ends
                // in false, so the caller can retry.
                if (msg.getCode() == 0) {
                    Log.d("tq_razor","upoad response 0");

                    return true;
                } else {
                    DeviceLog.e(TAG, DefaultCollectDataSyncUpload.class,
                            " Message=" +msg.getMsg());
                }
            } else {
                DeviceLog.e(TAG, DefaultCollectDataSyncUpload.class, "获取配置失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
