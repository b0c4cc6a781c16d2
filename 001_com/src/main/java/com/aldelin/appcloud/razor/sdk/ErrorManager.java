package com.aldelin.appcloud.razor.sdk;

import android.content.Context;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.core.RazorTask;
import com.aldelin.appcloud.razor.sdk.core.job.customlog.CustomLogInfo;
import com.aldelin.appcloud.razor.sdk.core.task.ITask;
import com.aldelin.appcloud.razor.sdk.core.util.LogX;
import com.aldelin.appcloud.razor.sdk.domain.ErrorlogDomain;
import com.aldelin.appcloud.razor.sdk.util.DateUtils;

/**
 * Turns an error text into an error record and keeps it in the razor table until it is uploaded.
 */
public class ErrorManager {
    private static final String SUB_TAG = "ErrorManager";
    private final Context context;

    public ErrorManager(Context context) {
        this.context = context;
    }

    public void postErrorInfo(String error) {
        if (!RazorManager.getInstance().getConfig().isEnabled(RazorTask.FLAG_COLLECT_ERROR)) {
            LogX.d("razor_debug", SUB_TAG, "error collection disabled");
            return;
        }
        ITask task = RazorManager.getInstance().getTaskManager().getTask(RazorTask.TASK_CUSTOM_LOGS);
        if (task == null || !task.isCanWork()) {
            LogX.d("razor_debug", SUB_TAG, "customlog task not running");
            return;
        }
        int newline = error.indexOf('\n');
        ErrorlogDomain domain = new ErrorlogDomain();
        domain.setAppKey(AppInfo.getAppKey(context));
        domain.setPackageName(AppInfo.getPackageName(context));
        domain.setVersion(AppInfo.getAppVersion(context));
        domain.setLibVersion(RazorEnv.getVersionName());
        domain.setDeviceId(DeviceCommonUtil.getDeviceId(context));
        domain.setDevice(DeviceCommonUtil.getDeviceName());
        domain.setOsVersion(DeviceCommonUtil.getOsVersion());
        domain.setSessionId(DeviceCommonUtil.getSessionid(context));
        domain.setUserIdentifier(DeviceCommonUtil.getUserIdentifier(context));
        domain.setActivity(DeviceCommonUtil.getActivityName(context));
        domain.setTitle(newline < 0 ? error : error.substring(0, newline));
        domain.setStacktrace(error);
        domain.setErrorTime(DateUtils.getFormatDateTime());
        CustomLogInfo info = new CustomLogInfo();
        info.setParams(domain.toString());
        task.save(info);
    }
}
