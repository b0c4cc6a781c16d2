/*
 * Fetches server-defined key/value parameters for this app and stores each one in device shared
 * preferences under its own key. The request body is a JSON object holding the app key from
 * AppInfo. It is posted through NetworkUtil only when a network is available and it is Wi-Fi;
 * otherwise nothing is sent and stored values stay as they were. NetworkUtil.Post blocks, so the
 * request runs on the calling thread.
 */
package com.aldelin.appcloud.razor.sdk;

import android.content.Context;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.library.deviceutils.DeviceSharedPrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomParameterManager {
    Context context;
    /**
     * getParameters checks this flag first; while it is false the method only logs and returns.
     */
    private boolean isOpen = false;

    public CustomParameterManager(Context context) {
        this.context = context;
    }

    public void getParameters() {
        if (!isOpen) {
            DeviceLog.e("RAZORAgent", CustomParameterManager.class, "CustomParameterManager 功能未开启!");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", AppInfo.getAppKey(context));

            if (DeviceCommonUtil.isNetworkAvailable(context) && DeviceCommonUtil.isNetworkTypeWifi(context)) {
                ResponseMessage message = NetworkUtil.Post(RazorConstants.BASE_URL + "/mobile/appcloud/api/razor/getAllparameters", obj.toString());
                // A failed post (null message), missing data or empty data ends the call without
                // changing stored values.
                if (message == null || message.getData() == null || message.getData().length() == 0) {
                    return;
                }
                try {
                    DeviceLog.d("RAZORAgent", CustomParameterManager.class, message.getMsg());

                    // The data field holds the reply, optionally wrapped in a "reply" object. A JSON
                    // error part way through the array leaves the earlier items already stored.
                    JSONObject data_obj = new JSONObject(message.getData().toString());
                    JSONObject result_obj = data_obj.has("reply") ? data_obj.getJSONObject("reply") : data_obj;
                    // A reply without "parameters" stores nothing. For example,
                    // {"parameters":[{"key":"k","value":"v"}]} stores "v" under "k", and a later
                    // item with the same key overwrites the earlier one.
                    if (result_obj.has("parameters")) {
                        JSONArray arr = result_obj.getJSONArray("parameters");
                        for (int i = 0; i < arr.length(); ++i) {
                            JSONObject item = arr.getJSONObject(i);
                            DeviceSharedPrefUtil spu = new DeviceSharedPrefUtil(context);
                            spu.setValue(item.getString("key"), item.getString("value"));
                        }
                    }
                } catch (JSONException e1) {
                    DeviceLog.e("RAZORAgent", e1);
                }
            }
        } catch (JSONException e) {
            DeviceLog.e("RAZORAgent", e);
        }

    }
}
