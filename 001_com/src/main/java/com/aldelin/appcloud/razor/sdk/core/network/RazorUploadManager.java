/*
 * Schedules and runs uploads of locally stored collected data through a pluggable IRazorUpload,
 * held as a lazily created singleton. init stores the context and uploader, registers a
 * connectivity receiver and starts a self-rescheduling timer. The timer, network changes and
 * testUploadData all lead to uploadData. uploadData has DataHelper read stored records and hands
 * them to upload, which builds the request map, JSON-encodes the records and retries the uploader.
 * A shared uploading flag, set and cleared by the read callbacks, is checked before each new pass,
 * and the last successful upload time in preferences gates how often timed uploads run.
 */
package com.aldelin.appcloud.razor.sdk.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.razor.sdk.AppInfo;
import com.aldelin.appcloud.razor.sdk.RazorEnv;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.core.cloudconfig.RazorConfigManager;
import com.aldelin.appcloud.razor.sdk.core.storage.DataHelper;
import com.aldelin.appcloud.razor.sdk.core.storage.IInfo;
import com.aldelin.appcloud.razor.sdk.core.util.LogX;
import com.aldelin.appcloud.razor.sdk.util.AsyncThreadTask;
import com.aldelin.appcloud.razor.sdk.util.SharePreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 服务端上传相关管理，采用静态内部类实现单例模式. <br>
 */
public class RazorUploadManager {

    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    private final String SUB_TAG = "RazorUploadManager";

    /**
     * Set by init and used for receiver registration and the upload-time preference; checkTime and
     * updateTime need init to have run first.
     */
    private Context mContext;
    private IRazorUpload mUploader;

    private RazorUploadManager() {
        // do nothing
    }

    public final static RazorUploadManager getInstance() {

        return RazorUploadManagerHolder.INSTANCE;
    }

    private static class RazorUploadManagerHolder {
        private static final RazorUploadManager INSTANCE = new RazorUploadManager();
    }

    /**
      初始化
     */
    public void init(Context context, IRazorUpload uploader) {
        mContext = context;
        mUploader = uploader;
        // 重置
        uploading = false;
        // 监听网络
        try {
            mContext.registerReceiver(receiver,
                    new IntentFilter(ACTION_CONNECTIVITY_CHANGE));
        } catch (Exception _e) {
        }
        // 尝试上传
        startUpload();
    }

    private void startUpload() {

        // 30 秒后再加上 1 秒以内的随机延迟，分散上传热度
        long delay = 30 * 1000 + (int) Math.round(Math.random() * 1000);

        AsyncThreadTask.executeDelayed(runnable, delay);
    }

    /**
      销毁
     */
    public void destroy() {
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            LogX.d("razor_debug", SUB_TAG, "destroy error : "
                    + Log.getStackTraceString(e));
        }
    }

    /**
     * 一秒后立即上传数据，不检查上传间隔.<br>
     */
    public void testUploadData() {
        AsyncThreadTask.executeDelayed(new Runnable() {

            @Override
            public void run() {

                if (!isUploading()) {
                    uploadData();
                }
            }
        }, 1000);
    }

    /**
     * 上传数据. <br>
     */
    private void uploadData() {
        DataHelper dataHelper = DataHelper.getInstance();
        LogX.o("tq_razor", SUB_TAG, "begin uploadData ");
        // The callbacks bracket the read: onStart and onEnd set and clear the shared uploading
        // flag, and onRead uploads the records it receives and returns the result to DataHelper.
        dataHelper.readAll(new DataHelper.DataHandler() {

            @Override
            public void onStart() {
                RazorUploadManager.this.uploading = true;
            }

            @Override
            public boolean onRead(Map<String, List<IInfo>> infoList) {

                boolean result = RazorUploadManager.this.upload(infoList);

                LogX.o("tq_razor", SUB_TAG,
                        "upload.state " + Integer.toHexString(infoList.hashCode())
                                + (result ? " 1" : " 0"));

                // Only a successful upload moves the stored time forward, so after a failure the
                // next trigger still passes checkTime and tries again.
                if (result) {
                    updateTime();
                }
                return result;
            }

            @Override
            public void onEnd() {

                RazorUploadManager.this.uploading = false;
            }
        });
    }

    /**
     * 尝试上传数据. <br>
     */

    public boolean upload(Map<String, List<IInfo>> infoList) {

        // Without an uploader set by init, nothing is sent and the records are reported as not
        // uploaded.
        if (mUploader == null) {

            return false;
        }

        // 组装数据
        Map<String, String> data = new HashMap<String, String>();

        // The records go in as one JSON string under razor_data, beside plain string fields
        // describing the app, device and user.
        data.put("razor_data", parseDataToJson(infoList).toString());

        Context context = RazorManager.getContext();

        String userIdentifier = DeviceCommonUtil.getUserIdentifier(context);

        // 能获取到的附加信息
        data.put("id", UUID.randomUUID().toString());
        data.put("packageName", AppInfo.getPackageName(context));
        data.put("appkey", AppInfo.getAppKey(context));
        data.put("deviceName", DeviceCommonUtil.getDeviceName());
        data.put("osVersion", DeviceCommonUtil.getOsVersion());
        data.put("version", AppInfo.getAppVersion(context));
        data.put("sessionId", DeviceCommonUtil.getSessionid(context));
        data.put("useridentifier", userIdentifier);
        data.put("libVersion", RazorEnv.getVersionName());
        data.put("deviceId", DeviceCommonUtil.getDeviceId(context));
        data.put("username", SharePreferenceUtils.getInstance(RazorManager.getContext()).getUserName(userIdentifier));

        boolean result = true;

        // 重试机制
        int reUploadCount = UploadConfig.RETRY_COUNT;
        // With RETRY_COUNT 3 the uploader is called at most four times: the first call, then
        // retries while the counter, tested before decrement, is 3, 2 and 1 and the last result is
        // false.
        do {
            result = mUploader.upload(RazorManager.getContext(), data);
        } while (reUploadCount-- > 0 && !result);

        LogX.o("tq_razor", SUB_TAG, "upload.state.c "
                + Integer.toHexString(infoList.hashCode()) + (result ? " 1" : " 0"));

        return result;
    }

    /**
     * Builds an object mapping each group key to an array of its records' toJson output, for
     * example {key: [r1, r2]}. An exception stops the loop, and the partly filled object is still
     * returned.
     */
    private JSONObject parseDataToJson(Map<String, List<IInfo>> dataList) {
        JSONObject jsonRoot = new JSONObject(); // {}

        try {
            Iterator<Entry<String, List<IInfo>>> iterator = dataList.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, List<IInfo>> entry = iterator.next();

                JSONArray jsonArray = new JSONArray(); // ary
                List<IInfo> infos = entry.getValue();
                for (int i = 0; i < infos.size(); i++) {
                    IInfo info = infos.get(i);
                    JSONObject jsonObject = info.toJson();
                    jsonArray.put(jsonObject);
                }
                // add to json
                jsonRoot.put(entry.getKey(), jsonArray);
            }
        } catch (Exception e) {
            LogX.e("razor_debug", SUB_TAG,
                    "parseDataToJson error:" + e.toString());
        }

        return jsonRoot;
    }

    // //////////////////////////////
    // 网络监听

    private boolean uploading = false;

    private boolean isUploading() {
        return uploading;
    }

    /**
     * Reschedules itself after every run whether or not it uploaded, so the time check repeats
     * once per configured uploadInterval.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // 检查时间
            if (checkTime() && !isUploading()) {
                uploadData();
            }
            // 按照配置的上传间隔再次检查
            long updateInterval = RazorConfigManager.getInstance().getRazorConfigData().uploadInterval;

            AsyncThreadTask.executeDelayed(runnable, updateInterval);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_CONNECTIVITY_CHANGE.equalsIgnoreCase(action)) {
                // needWork already requires a network and an elapsed interval; the delayed task
                // checks the time and flag again because either may change during the 30 to 31
                // second wait.
                if (!needWork(context)) {
                    return;
                }

                if (!isUploading()) {
                    AsyncThreadTask.executeDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (checkTime() && !isUploading()) {
                                uploadData();
                            }
                        }
                    }, 30 * 1000 + (int) Math.round(Math.random() * 1000));
                }
            }
        }

        // Returns true only when a network is available and the upload interval has passed since
        // the last success.
        private boolean needWork(Context context) {
            // 环境限制
            boolean result = true;

            // 必须联网
            result = DeviceCommonUtil.isNetworkAvailable(context);

            // 合并时间限制
            result = result && checkTime();

            return result;
        }
    };

    // //////////////////////////////
    // 时间

    private boolean checkTime() {

        long checkTime = System.currentTimeMillis();
        // With no stored time the default 0 makes the difference the full current epoch millis, so
        // the check passes on first use.
        long lastDisposeTime = SharePreferenceUtils.getLong(mContext,
                "sp_key_dispose_time", 0);
        // 条件满足
        boolean isTimeOverLimit = checkTime - lastDisposeTime > RazorConfigManager.getInstance().getRazorConfigData().uploadInterval;
        return isTimeOverLimit;
    }

    private void updateTime() {

        // Records the time of the last successful upload, which checkTime measures from.
        SharePreferenceUtils.setLong(mContext,
                "sp_key_dispose_time", System.currentTimeMillis());
    }

}
