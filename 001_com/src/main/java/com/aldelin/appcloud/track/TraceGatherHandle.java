/*
 * Schedules uploads of gathered trace points and records the start and stop of a gathering task.
 * periodUploadTrace replaces any running scheduler with a new single-thread one, queues a job that
 * unlocks all stored points, then schedules PeriodUploadTraceTask at a fixed delay; because one
 * thread runs both, the unlock finishes before the first upload starts. Each upload run reads the
 * not-uploaded points from TraceDao and posts them as JSON. On an accepted reply it marks them
 * uploaded; on a rejected reply, a non-200 status or an IOException it only unlocks them. After
 * that it asks TraceTaskManager to upload task records. stopTraceGatherTask copies totals from
 * TraceManagerImpl into a StopTrackData, notifies the listener, then clears that task's counters.
 */
package com.aldelin.appcloud.track;

import android.content.Context;
import android.util.Log;

import com.aldelin.appcloud.track.db.TraceDao;
import com.aldelin.appcloud.track.db.TraceTaskDao;
import com.aldelin.appcloud.track.model.OnTraceListener;
import com.aldelin.appcloud.track.model.StopTrackData;
import com.aldelin.appcloud.track.model.TQTrackerBaseData;
import com.aldelin.appcloud.track.model.TraceConstant;
import com.aldelin.appcloud.track.model.TraceEntity;
import com.aldelin.appcloud.track.model.TraceJsonUtil;
import com.aldelin.appcloud.track.sdk.IBatchTraceListener;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;
import com.aldelin.appcloud.track.util.CommonUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 定时上传任务的调用类
 *
 */
public class TraceGatherHandle{
	/**
	 * Media type for the JSON body that every point upload posts.
	 */
	public static final MediaType CONTENT_TYPE = MediaType.parse("application/json");
	private static TraceGatherHandle instance;
	/**
	 * 轨迹上传线程池
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private Context mContext;
	private PeriodUploadTraceTask periodUploadTraceTask;
	
	/**
	 * Lazily created singleton; the context from the first call is kept, and later calls ignore
	 * their argument.
	 */
	public static TraceGatherHandle getInstance(Context context) {
		if (null == instance)
			instance = new TraceGatherHandle(context);
		return instance;
	}
	
	private TraceGatherHandle(Context context) {
		this.mContext = context;
		// This executor is shut down and replaced each time periodUploadTrace is called.
		this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * 定时上传轨迹数据任务
	 */
	public void periodUploadTrace(TraceConfig traceConfig) {
		// shutdownNow interrupts a running upload and drops queued runs, so calling this again
		// restarts the schedule instead of adding a second one.
		if (null != this.scheduledExecutorService
				&& !this.scheduledExecutorService.isShutdown()) {
			this.scheduledExecutorService.shutdownNow();
		}

		this.scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();

		this.scheduledExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                // Uses the manager's context rather than mContext; it is queued first so points
                // left locked earlier are released before any upload reads them.
                TraceDao.getInstance(TraceManagerImpl.getInstance().getContext()).unlockAllDatas();
            }
        });

		periodUploadTraceTask = new PeriodUploadTraceTask(mContext, traceConfig, false,TraceManagerImpl.getInstance().getOkHttpClient());
		// The first run comes after TraceConstant.packFirstDelay ms, and later runs follow at the
		// period in the manager's config, not the traceConfig argument. With a fixed delay the
		// wait counts from the end of the previous run, so a slow upload pushes every later run
		// back.
		this.scheduledExecutorService.scheduleWithFixedDelay(periodUploadTraceTask,
				TraceConstant.packFirstDelay,
				TraceManagerImpl.getInstance().getTraceConfig().getGatherTracePackPeriod(), TimeUnit.MILLISECONDS);
	}

    /**
     * 启动采集任务
     * @param taskId 任务id
     */
    public void startTraceGatherTask(String taskId){
		// The listener hears about the start before the cleanup of earlier uploaded points and
		// ended tasks.
		TraceConfig config = TraceManagerImpl.getInstance().getTraceConfig();
		if(config != null){
			OnTraceListener listener = config.getOnTraceListener();
			if(listener != null){
				listener.onTraceStart(taskId);
			}
		}

		//删除所有已上传采集点
		TraceDao.getInstance(TraceManagerImpl.getInstance().getContext()).deleteAllUploaded();
		//删除所有已结束并传送过的任务
		TraceTaskDao.getInstance(TraceManagerImpl.getInstance().getContext()).deleteAllEndedAndUploaded();

    }

    /**
     * 停止采集任务
     * @param taskId id
     * @param endTime 结束时间
     */
    public StopTrackData stopTraceGatherTask(String taskId,long endTime){
        double distances = TraceManagerImpl.getInstance().getDistance(taskId);
		StopTrackData stopTrackData = new StopTrackData();
		stopTrackData.taskId = taskId;
        stopTrackData.countDistance = distances;
        stopTrackData.countTime = TraceManagerImpl.getInstance().getCountTime(taskId);
        stopTrackData.stepNum = TraceManagerImpl.getInstance().getSteps(taskId);
		//若是没有辅助定位，则有效距离和实际行走距离一致
		if(!TraceManagerImpl.getInstance().isHasTrackerFence()){
			stopTrackData.effectCountDistance = distances;
			long startTaskTime = TraceTaskManager.getInstance().getTaskStartTime(taskId);
			stopTrackData.effectCountTime = endTime-startTaskTime;
			stopTrackData.effectStepNum = stopTrackData.stepNum;
		}else{ //如果有辅助监测器的情况下，则以辅助监测器的数据为准
			stopTrackData.effectCountDistance = TraceManagerImpl.getInstance().getEffectDistance(taskId);
			stopTrackData.effectCountTime = TraceManagerImpl.getInstance().getEffectCountTime(taskId);
			stopTrackData.effectStepNum = TraceManagerImpl.getInstance().getEffectSteps(taskId,stopTrackData.stepNum);
		}
		TraceConfig config = TraceManagerImpl.getInstance().getTraceConfig();
		if(config != null){
			OnTraceListener listener = config.getOnTraceListener();
			if(listener != null){
				listener.onTraceStop(stopTrackData);
			}
		}

        // Counters are cleared only after their values are copied into stopTrackData, so later
        // queries for this id no longer see them.
        TraceManagerImpl.getInstance().removeTimeCount(taskId);
        TraceManagerImpl.getInstance().removeDistance(taskId);
		TraceManagerImpl.getInstance().removeSteps(taskId);

        return stopTrackData;
    }




	/**
	 * One scheduled upload pass: it sends pending points first, then triggers the task-record
	 * upload.
	 */
	public static class PeriodUploadTraceTask implements Runnable {
		private Context context;
		private TraceConfig traceConfig;
		private boolean includeLockData;
		private OkHttpClient okHttpClient;
		
		public PeriodUploadTraceTask(Context context,
				TraceConfig traceConfig, boolean includeLockData, OkHttpClient okHttpClient) {
			this.context = context;
			this.traceConfig = traceConfig;
			this.includeLockData = includeLockData;
			this.okHttpClient = okHttpClient;
		}

		@Override
		public void run() {
			// With no network the whole pass is skipped, including the task-record upload.
			if (!CommonUtil.verifyNetwork(this.context)) {
				Log.e("TraceInfoHandler", "网络不可用!!");
				return;
			}

			// Catching here keeps a failed point upload from skipping the task upload. It also
			// keeps an exception from escaping run, which would stop scheduleWithFixedDelay from
			// running the task again.
			try {
				this.uploadTraceGatherPoints();
			} catch (Exception e) {
				e.printStackTrace();
			}

			TraceTaskManager.getInstance().uploadDate();
		}

		/**
		 * 上传采集点方法
		 */
		private void uploadTraceGatherPoints() {
			List<TraceEntity> entityList = TraceDao.getInstance(this.context)
					.getAllNotUpload(includeLockData);
			// Nothing pending means no request is made.
			if (Check.isEmpty(entityList)) {
				return;
			}
			
			String jsonString = TraceJsonUtil
					.getUploadTraceGatherJson(entityList);
			if (Check.isEmpty(jsonString)) {
				return;
			}

			RequestBody body  = RequestBody.create(CONTENT_TYPE,jsonString);
            Request request = new Request.Builder().url(traceConfig.getTraceServiceUrl()).post(body).build();

			// The ids are collected before the call so that each outcome below acts on exactly the
			// points that were sent.
			int size = entityList.size();
			Integer[] unlocksIds = new Integer[size];
			for (int i = 0; i < size; i++) {
				unlocksIds[i] = entityList.get(i)._id;
			}

			Call call=okHttpClient.newCall(request);
			if(call==null){
				return ;
			}{
				try {
					Response response=call.execute();
					// Only a successful response with code exactly 200 counts; any other status
					// falls to the unlock-only branch.
					if (response!=null&&response.isSuccessful()&&200 == response.code()) {
						String result = response.body().string();
						Log.d("tag","result"+result);
						// HTTP success is not enough; the body must also pass
						// TQTrackerBaseData.isSucc before the points are marked uploaded.
						if(TQTrackerBaseData.isSucc(result)){
							//上传成功,解锁数据并标记为已上传
							TraceDao.getInstance(this.context).unlockDatas(unlocksIds);
							TraceDao.getInstance(this.context).updateUploadStatus(unlocksIds);
							//上传结果回调
							IBatchTraceListener batchTraceListener=traceConfig.getBatchTraceListener();
							if(batchTraceListener!=null){
								batchTraceListener.onUplaodedTrace(entityList);
							}
						}else{
							// The server rejected the batch, so the points are only unlocked and
							// stay not uploaded for a later run.
							TraceDao.getInstance(this.context).unlockDatas(unlocksIds);
						}
					}else{
						//上传失败,解锁数据
						TraceDao.getInstance(this.context).unlockDatas(unlocksIds);
					}

				} catch (IOException e) {
					// A network failure also only unlocks the points, so the same batch can be
					// sent again.
					e.printStackTrace();
					//解锁数据
					TraceDao.getInstance(this.context).unlockDatas(unlocksIds);
				}
			}	
		}
		
	}

}
