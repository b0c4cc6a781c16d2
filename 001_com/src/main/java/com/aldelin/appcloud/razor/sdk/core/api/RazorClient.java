/*
 * Static entry point that apps call to attach the Razor SDK with a RazorConfig, start collection,
 * bind user identity, and report errors and custom logs. attach must run first: it passes the
 * config to RazorAgent and RazorManager, and the bind, error and custom-log methods log and return
 * early until it has. startWork, guarded by its own flag, hands collection to RazorManager, while
 * task state, context and the test hooks delegate to RazorManager and RazorUploadManager.
 */
package com.aldelin.appcloud.razor.sdk.core.api;

import android.content.Context;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.library.deviceutils.DeviceSharedPrefUtil;
import com.aldelin.appcloud.razor.sdk.ErrorManager;
import com.aldelin.appcloud.razor.sdk.RazorAgent;
import com.aldelin.appcloud.razor.sdk.RazorEnv;
import com.aldelin.appcloud.razor.sdk.core.RazorConfig;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.core.job.customlog.CustomLogManager;
import com.aldelin.appcloud.razor.sdk.core.network.RazorUploadManager;
import com.aldelin.appcloud.razor.sdk.core.util.LogX;
import com.aldelin.appcloud.razor.sdk.util.AsyncThreadTask;
import com.aldelin.appcloud.razor.sdk.util.SharePreferenceUtils;
import com.aldelin.messagecenter.api.util.StringUtil;

public class RazorClient {

    private final static String SUB_TAG = "RazorClient";
    /**
     * Both flags are volatile, so the unsynchronized methods see updates made inside the
     * synchronized attach and startWork.
     */
    private volatile static boolean sIsStart = false;
    private volatile static boolean sIsAttached = false;
    private static boolean sIsOpen;


    /**
     * attach razor sdk
     */
    public synchronized static void attach(RazorConfig razorConfig) {
        if (sIsAttached) {
            LogX.o("tq_razor", SUB_TAG, "attach razor.version(" + RazorEnv.getVersionName() + ") already attached");
            return;
        }

        if (razorConfig == null) {
            throw new RuntimeException("Please use this method(@link ConfigBuilder build()) to return config");
        }

        // Set before initialization runs, so if RazorAgent or RazorManager init throws, later
        // attach calls still return early as already attached.
        sIsAttached = true;
        LogX.o("tq_razor", SUB_TAG, "attach razor.version(" + RazorEnv.getVersionName() + ")");
        // RazorAgent gets context, url, key and crash callback first; RazorManager then receives
        // the config before its init() runs.
        initRazorAgent(razorConfig);
        RazorManager.getInstance().setConfig(razorConfig);
        RazorManager.getInstance().init();
    }

    /**
     * 初始化RazorAgent
     */
    private static void initRazorAgent(RazorConfig razorConfig) {
        RazorAgent.init(razorConfig.getAppContext(), razorConfig.getUrl(), razorConfig.getAppKey(), razorConfig.getHandCrashCallback());
    }

    /**
     * start work to collect logs
     */
    public synchronized static void startWork() {
        // Only repeated starts are rejected; sIsStart is set before RazorManager starts, so a
        // second call does nothing even if the first one failed.
        if (sIsStart) {
            LogX.o("tq_razor", SUB_TAG, "attach razor.version(" + RazorEnv.getVersionName() + ") already started");
            return;
        }
        LogX.o("tq_razor", SUB_TAG, "startwork");
        sIsStart = true;
        RazorManager.getInstance().startWork();
    }

    public static boolean isTaskRunning(String taskName) {
        // Delegates to the task manager and, unlike the reporting methods, does not check whether
        // the SDK is attached.
        return RazorManager.getInstance().getTaskManager().taskIsCanWork(taskName);
    }

    /**
     * Get Context off application
     */
    public static Context getContext() {
        return RazorManager.getContext();
    }

    /**
     * 绑定用户身份组
     */
    public static void bindUserIdentifier(Context context, String identifier) {
        // Input is checked before the attach flag, so bad arguments are reported even when the SDK
        // is not attached.
        if (context == null || StringUtil.isEmpty(identifier)) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "context and identifier is not allow null");
            return;
        }

        if (!sIsAttached) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "sdk is not init!");
            return;
        }

        DeviceLog.i("RAZORAgent", RazorClient.class, "Bind user identifier");
        DeviceCommonUtil.setUserIdentifier(context, identifier);
    }

    /**
     * 绑定用户名
     */
    public static void bindUserName(Context context, String userName) {
        if (context == null || StringUtil.isEmpty(userName)) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "context and userName is not allow null");
            return;
        }
        if (!sIsAttached) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "sdk is not init!");
            return;
        }
        // The name is written twice: through SharePreferenceUtils with the caller's context, and
        // through DeviceSharedPrefUtil under SP_KEY_UserName with the SDK's own context.
        SharePreferenceUtils.getInstance(context).setUserName(userName);
        DeviceSharedPrefUtil sp = new DeviceSharedPrefUtil(getContext());
        sp.setValue(SharePreferenceUtils.SP_KEY_UserName, userName);
    }


    public static void testFetchConfig() {
        RazorManager.getInstance().getCloudConfig().testFetchCloudConfig();
    }

    public static void testUploadData() {
        RazorUploadManager.getInstance().testUploadData();
    }


    /**
     * 向服务端上报错误日志的简化方法
     *
     * @param context   Application对象
     * @param errorType 错误类型
     * @param errorinfo 错误信息
     */
    public static void onError(Context context, String errorType, final String errorinfo) {
        if (context == null || StringUtil.isEmpty(errorinfo)) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "context and errorinfo is not allow null");
            return;
        }
        if (!sIsAttached) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "sdk is not init!");
            return;
        }
        // errorType is not checked, so a null type yields "null", a newline, then the info.
        final String error = errorType + "\n" + errorinfo;
        // Posting runs about one second later on AsyncThreadTask and uses the SDK context from
        // getContext rather than the caller's.
        AsyncThreadTask.executeDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceLog.i("RAZORAgent", RazorAgent.class, "Call onError(context,errorinfo)");
                ErrorManager em = new ErrorManager(getContext());
                em.postErrorInfo(error);
            }
        }, 1000L);
    }


    /**
     * 保存自定义日志的方法
     *
     * @param eventId        日志编号
     * @param eventType      日志类别
     * @param eventProgress  日志进度
     * @param logAttachement 附加数据
     */
    public static void onCustomLog(String eventId, String eventType, String eventProgress, String logAttachement) {
        if (!sIsAttached) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "sdk is not init!");
            return;
        }
        // saveCustomLog takes progress before type, the reverse of this method's parameter order.
        CustomLogManager.saveCustomLog(eventId, eventProgress, eventType, logAttachement);
    }

    /**
     * 保存自定义日志的方法
     *
     * @param eventId        日志编号
     * @param eventType      日志类别
     * @param logAttachement 附加数据
     */
    public static void onCustomLog(String eventId, String eventType, String logAttachement) {
        if (!sIsAttached) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "sdk is not init!");
            return;
        }
        // No progress is given here, so null fills the progress slot.
        CustomLogManager.saveCustomLog(eventId, null, eventType, logAttachement);
    }

    /**
     * 保存自定义日志的方法
     *
     * @param eventId        日志编号
     * @param logAttachement 附加数据
     */
    public static void onCustomLog(String eventId, String logAttachement) {
        if (!sIsAttached) {
            DeviceLog.e("RAZORAgent", RazorClient.class, "sdk is not init!");
            return;
        }
        // Type and progress are both passed as null; only the id and the attachment are kept.
        CustomLogManager.saveCustomLog(eventId, null, null, logAttachement);
    }
}
