/*
 * Uploads stored fence alarms to the configured URL on one background thread, through a lazily
 * created singleton. onInit replaces the executor and task, unlocks all stored rows and runs a
 * first upload, and uploadData queues another pass after each new alarm. Each pass posts every row
 * that AlarmDao.getAll(false) returns as one JSON body. Those rows are deleted only when the
 * server reports success; otherwise status "0" is written back to them.
 */
package com.aldelin.appcloud.track.fence;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.aldelin.appcloud.track.db.AlarmDao;
import com.aldelin.appcloud.track.model.TQTrackerBaseData;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;
import com.aldelin.appcloud.track.util.CommonUtil;
import com.aldelin.appcloud.track.util.TraceLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 报警发送器
 */
public class AlarmHandler {
    public static final MediaType CONTENT_TYPE = MediaType.parse("application/json");
    /**
     * A single worker thread, so the passes queued on it run one at a time.
     */
    private ExecutorService singleThread;
    /**
     * One instance is reused for every queued pass.
     */
    private UploadAlarmTask uploadAlarmTask;

    public static final AlarmHandler getInstance() {
        return AlarmHandlerHolder.INSTANCE;
    }

    private AlarmHandler() {
    }

    private static class AlarmHandlerHolder {
        private static final AlarmHandler INSTANCE = new AlarmHandler();
    }

    /**
     * shutdownNow interrupts the previous executor's running work and drops its queued passes. The
     * first job calls unlockAllDatas so that rows still marked locked become visible again to
     * getAll(false).
     */
    public void onInit() {
        if (singleThread != null && !singleThread.isShutdown()) {
            singleThread.shutdownNow();
        }
        singleThread = Executors.newSingleThreadExecutor();
        uploadAlarmTask = new UploadAlarmTask(TraceManagerImpl.getInstance().getContext(), false);
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                AlarmDao.getInstance(TraceManagerImpl.getInstance().getContext()).unlockAllDatas();
                getUploadAlarmTask().run();
            }
        });
    }


    public void onDestory() {
        if (singleThread != null && !singleThread.isShutdown()) {
            singleThread.shutdownNow();
        }
    }

    /**
     * Recreates the executor if onInit never ran or onDestory shut it down, so uploadData still
     * works then.
     */
    private ExecutorService getExecutorService() {
        if (singleThread != null && !singleThread.isShutdown()) {
            return singleThread;
        }
        singleThread = Executors.newSingleThreadExecutor();
        return singleThread;
    }

    private UploadAlarmTask getUploadAlarmTask() {
        if (uploadAlarmTask != null)
            return uploadAlarmTask;
        uploadAlarmTask = new UploadAlarmTask(TraceManagerImpl.getInstance().getContext(), false);
        return uploadAlarmTask;
    }

    /**
     * 上传数据
     */
    public void uploadData() {
        // Returns at once; the pass runs later on the worker thread.
        getExecutorService().execute(getUploadAlarmTask());
    }

    private class UploadAlarmTask implements Runnable {
        private Context context;
        private boolean includeLockData;

        Gson gson = new Gson();

        /**
         * @param includeLockData true:包括本次锁定的数据  false:排除本次锁数据
         */
        public UploadAlarmTask(Context context, boolean includeLockData) {
            this.context = context;
            this.includeLockData = includeLockData;
        }

        @Override
        public void run() {
            // Without a network the pass is skipped, and the rows stay stored for the next
            // uploadData or onInit.
            if (!CommonUtil.verifyNetwork(context)) {
                Log.e("TrackTaskManager", "网络不可用!!");
            } else {
                uploadAlarms();
            }
        }

        private void uploadAlarms() {
            TraceConfig mTraceConfig = TraceManagerImpl.getInstance().getTraceConfig();
            if (mTraceConfig == null || mTraceConfig.getUploadAlarmUrl() == null) {
                return;
            }
            // includeLockData is false for every task this class builds.
            List<AlarmEntity> all = AlarmDao.getInstance(TraceManagerImpl.getInstance().getContext()).getAll(includeLockData);
            if (Check.isEmpty(all)) {
                return;
            }
            String uploadAlarmJson = AlarmJsonUtil.getUploadAlarmJson(all);
            if (Check.isEmpty(uploadAlarmJson)) {
                return;
            }
            RequestBody requestBody = RequestBody.create(CONTENT_TYPE, uploadAlarmJson);
            Request request = new Request.Builder()
                    .url(mTraceConfig.getUploadAlarmUrl())
                    .post(requestBody)
                    .build();

            //入参是ID，所以先获取所有需要上传的ID
            Integer[] ids = new Integer[all.size()];
            // The IDs come from the same list that was serialized, so only the rows actually sent
            // are deleted or reset.
            for (int i = 0; i < ids.length; i++) {
                ids[i] = all.get(i)._id;
            }

            Call call = TraceManagerImpl.getInstance().getOkHttpClient().newCall(request);
            if (call == null) {
                return;
            }
            try {
                // On an IOException the batch is not deleted; its status is reset to "0" so it is
                // sent again.
                Response response = call.execute();
                //判断请求是否成功
                if (response != null && response.isSuccessful() && HttpURLConnection.HTTP_OK == response.code()) {
                    TraceLog.d("上传历史报警信息" + all.toString());
                    String result = response.body().string();
                    TraceLog.d("tag", "result" + result);
                    // HTTP 200 alone is not enough: the body must also pass
                    // TQTrackerBaseData.isSucc before the rows are deleted.
                    if (TQTrackerBaseData.isSucc(result)) {
                        AlarmDao.getInstance(TraceManagerImpl.getInstance().getContext()).delete(ids);
                    } else {
                        //不成功,解锁本次要上传的数据
                        AlarmDao.getInstance(TraceManagerImpl.getInstance().getContext()).updateUploadStatus("0", ids);
                    }
                } else {
                    //请求不成功,解锁本次要上传的数据
                    AlarmDao.getInstance(TraceManagerImpl.getInstance().getContext()).updateUploadStatus("0", ids);
                }
            } catch (IOException e) {
                //请求异常
                e.printStackTrace();
                AlarmDao.getInstance(TraceManagerImpl.getInstance().getContext()).updateUploadStatus("0", ids);
            }
        }
    }

}
