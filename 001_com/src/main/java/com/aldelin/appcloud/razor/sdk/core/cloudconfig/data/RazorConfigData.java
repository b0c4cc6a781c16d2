package com.aldelin.appcloud.razor.sdk.core.cloudconfig.data;

import com.aldelin.appcloud.razor.sdk.core.RazorTask;
import com.aldelin.appcloud.razor.sdk.core.network.UploadConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The razor cloud config: which tasks run, until when, how often to upload, and the custom log
 * controls. Its JSON form: {"timestamp", "exp", "uploadInterval", "tasks": {name: bool},
 * "funcControl": {"customLogLimit", "customLogUploadUsers"}}.
 */
public class RazorConfigData {
    public long timestamp = 0;
    public long uploadInterval = UploadConfig.UPLOAD_INTERVAL;
    public RazorConfigCore core = new RazorConfigCore();
    public RazorConfigFuncControl funcControl = new RazorConfigFuncControl();

    public static RazorConfigData parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        RazorConfigData data = new RazorConfigData();
        data.timestamp = obj.optLong("timestamp", 0);
        data.uploadInterval = Math.max(UploadConfig.UPLOAD_MIN_INTERVAL,
                obj.optLong("uploadInterval", UploadConfig.UPLOAD_INTERVAL));
        data.core.setExp(obj.optLong("exp", Long.MAX_VALUE));
        JSONObject tasks = obj.optJSONObject("tasks");
        if (tasks != null) {
            for (Map.Entry<String, Integer> task : RazorTask.getTaskMap().entrySet()) {
                if (tasks.optBoolean(task.getKey(), false)) {
                    data.core.setEnabled(task.getValue());
                }
            }
        }
        JSONObject control = obj.optJSONObject("funcControl");
        if (control != null) {
            data.funcControl.customLogLimit = control.optInt("customLogLimit", data.funcControl.customLogLimit);
            data.funcControl.customLogUploadUsers = control.optString("customLogUploadUsers", "");
        }
        return data;
    }
}
