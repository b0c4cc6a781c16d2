/*
 * Turns one custom log event into a stored record. saveCustomLog builds a FetchlogDomain and
 * serialises it with toString into a CustomLogInfo's params. It then hands the record to the
 * running "customlogs" task, which saves it through CustomLogStorage.
 */
package com.aldelin.appcloud.razor.sdk.core.job.customlog;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.library.deviceutils.DeviceSharedPrefUtil;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.core.task.ITask;
import com.aldelin.appcloud.razor.sdk.core.util.LogX;
import com.aldelin.appcloud.razor.sdk.domain.FetchlogDomain;

import java.util.UUID;

public class CustomLogManager {
    private static final String SUB_TAG = "CustomLogManager";

    public static void saveCustomLog(String eventid, String label, String category, String attachment) {
        // An empty or null attachment is dropped silently, with no log line.
        if(attachment == null || attachment.length() == 0) {
            return;
        }
        // The name must match CustomLogTask.getTaskName. If the task is missing or cannot work,
        // the event is discarded, not queued.
        ITask task = RazorManager.getInstance().getTaskManager().getTask("customlogs");
        if(task == null || !task.isCanWork()) {
            LogX.d("razor_debug", SUB_TAG, "customlog task not running");
            return;
        }
        FetchlogDomain mEventlogDomain = new FetchlogDomain();
        // Removing the hyphens from a random UUID gives a 32-character hex id.
        String id = UUID.randomUUID().toString().trim().replaceAll("-", "");
        DeviceSharedPrefUtil sp = new DeviceSharedPrefUtil(RazorManager.getContext());
        mEventlogDomain.setLogId(id);
        // The page stored under "CurrentPage" wins; the live activity name is only the fallback.
        mEventlogDomain.setActivity(sp.getValue("CurrentPage", DeviceCommonUtil.getActivityName(RazorManager.getContext())));
        mEventlogDomain.setAttachment(attachment);
        mEventlogDomain.setCategory(category);
        mEventlogDomain.setEventId(eventid);
        mEventlogDomain.setLabel(label);
        CustomLogInfo info = new CustomLogInfo();
        info.setParams(mEventlogDomain.toString());
        task.save(info);
    }

}
