/*
 * Stores gathering-task records in TraceTaskDao and uploads them to the task-update URL. All
 * database writes and uploads go to one single-thread executor, so they run in the order they were
 * submitted. For example, the insert from startTask completes before the upload that follows it
 * reads the table. taskStartTime keeps start times in memory so that TraceGatherHandle can compute
 * the effective time when a task stops. After each upload, a task's upload status is set to "2" if
 * the server accepted it and to "0" otherwise.
 */
package com.aldelin.appcloud.track;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.aldelin.appcloud.track.db.TraceDao;
import com.aldelin.appcloud.track.db.TraceTaskDao;
import com.aldelin.appcloud.track.model.StopTrackData;
import com.aldelin.appcloud.track.model.TQTrackerBaseData;
import com.aldelin.appcloud.track.model.TraceTaskData;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;
import com.aldelin.appcloud.track.util.CommonUtil;
import com.aldelin.appcloud.track.util.TraceLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨迹任务的一些管理
 *
 */
public class TraceTaskManager {
	/**
	 * Media type for the JSON body of the task upload.
	 */
	public static final MediaType CONTENT_TYPE = MediaType.parse("application/json");
	/**
	 * Recreated on demand by getExecutorService after onDestroy or a shutdown.
	 */
	private ExecutorService singleThread;
	private UploadTraceTask uploadTraceTask;
	//记录任务开始时间
	private HashMap<String,Long> taskStartTime = new HashMap<String, Long>();

	/**
	 * The holder class creates the single instance on the first call, and the JVM makes that
	 * initialisation thread-safe.
	 */
	public static final TraceTaskManager getInstance() {
		return TraceTaskManagerHolder.INSTANCE;
	}

	private TraceTaskManager(){
		this.taskStartTime.clear();
	}
	
	private static class TraceTaskManagerHolder {
		private static final TraceTaskManager INSTANCE = new TraceTaskManager();
	}
	
	public void onInit() {
		TraceLog.d("onInit", "onInit 1");
		// Re-initialising interrupts and drops any job still queued on the old executor.
		if (this.singleThread != null && !this.singleThread.isShutdown()) {
			this.singleThread.shutdownNow();
		}
		
		this.singleThread = Executors.newSingleThreadExecutor();
		// Rebuilt here so uploads use the manager's current context, config and client.
		this.uploadTraceTask = new UploadTraceTask(TraceManagerImpl.getInstance().getContext(),
				TraceManagerImpl.getInstance().getTraceConfig(), false,
				TraceManagerImpl.getInstance().getOkHttpClient());

		// The repair, deletion and unlock steps run before the upload on the same thread, so
		// repaired and unlocked tasks can be included in that first upload.
		this.singleThread.execute(new Runnable() {

			@Override
			public void run() {
				TraceLog.d("onInit", "onInit 2");
				//修正未结束的异常任务
				ExceptTraceTaskPolish.polishTaskData(TraceManagerImpl.getInstance().getContext());
				// 删除已上传的采集点数据
				TraceDao.getInstance(TraceManagerImpl.getInstance().getContext()).deleteAllUploaded();
				// 修改解锁状态
				TraceTaskDao.getInstance(TraceManagerImpl.getInstance().getContext()).unlockAllData();
				// 立刻执行一次上传任务
				TraceTaskManager.this.getUploadTraceTask().run();
			}
		});
	}
	
	public void onDestroy() {
		if (this.singleThread != null && !this.singleThread.isShutdown()) {
			this.singleThread.shutdownNow();
		}
	}
	
	/**
	 * Reuses the live executor; otherwise it makes a new one, so work submitted after onDestroy
	 * still runs.
	 */
	private ExecutorService getExecutorService() {
		if (this.singleThread != null && !this.singleThread.isShutdown()) {
			return this.singleThread;
		}
		
		this.singleThread = Executors.newSingleThreadExecutor();
		return this.singleThread;
	}
	
	/**
	 * The cached task keeps the config it was built with; only onInit replaces it.
	 */
	private UploadTraceTask getUploadTraceTask() {
		if (this.uploadTraceTask != null) {
			return this.uploadTraceTask;
		}
		
		this.uploadTraceTask = new UploadTraceTask(TraceManagerImpl.getInstance().getContext(), TraceManagerImpl
				.getInstance().getTraceConfig(), false, TraceManagerImpl.getInstance().getOkHttpClient());
		return this.uploadTraceTask;
	}

	/**
	 * 任务开始
	 * @param taskId 任务id
	 * @param startTime 开始时间
	 */
	public void startTask(final String taskId, final long startTime) {
		try {
			// The start time is stored at once, before the asynchronous insert, so
			// getTaskStartTime can return it right away.
			synchronized (this.taskStartTime) {
				this.taskStartTime.put(taskId,startTime);
			}
		}catch (Exception e){}
		this.getExecutorService().execute(new Runnable() {

			@Override
			public void run() {
				TraceTaskData traceTaskData = new TraceTaskData();
				traceTaskData.setStartTime(startTime);
				traceTaskData.setTaskId(taskId);
				traceTaskData.setAppKey(TraceManagerImpl.getInstance().getTraceConfig().getAppKey());
				traceTaskData.setUserName(TraceManagerImpl.getInstance().getTraceConfig().getUserName());
				traceTaskData.setUserId(TraceManagerImpl.getInstance().getTraceConfig().getUserId());
				traceTaskData.setUserLabel(TraceManagerImpl.getInstance().getTraceConfig().getUserLabel());
				traceTaskData.setUserPhone(TraceManagerImpl.getInstance().getTraceConfig().getUserPhone());
				traceTaskData.setOrgCode(TraceManagerImpl.getInstance().getTraceConfig().getOrgCode());
				// runType 1 maps to walking, 2 to riding and 3 to driving; any other value falls
				// back to walking.
				int runType = TraceManagerImpl.getInstance().getRunType();
				if(1 == runType){
					traceTaskData.setMode("walking");
				} else if (2 == runType) {
					traceTaskData.setMode("riding");
				} else if (3 == runType) {
					traceTaskData.setMode("driving");
				}  else {
					traceTaskData.setMode("walking");
				}
				//正在执行
				traceTaskData.setStatus(0);
				//保存到数据库中
				TraceTaskDao.getInstance(TraceManagerImpl.getInstance().getContext()).insert(traceTaskData);
				// 上传数据
				TraceTaskManager.this.getUploadTraceTask().run();
			}
		});
	}

	/**
	 * 获取任务开始时间
	 * @param taskId id
	 * @return 时间，未记录时为0
	 */
	public long getTaskStartTime(String taskId){
		// Returns 0 for an unknown id; stopTraceGatherTask then subtracts 0 from the end time.
		if (null == this.taskStartTime) {
			return 0;
		}
		Long startTime = this.taskStartTime.get(taskId);
		return null != startTime ? startTime : 0;
	}

	/**
	 * 任务结束
	 * @param stopTrackData 结束数据
	 * @param endTime 结束时间
	 */
	public void stopTask(final StopTrackData stopTrackData, final long endTime) {
		// Without a task id there is nothing to match, so both the map and the database are left
		// unchanged.
		if(stopTrackData == null || stopTrackData.taskId == null){
			return;
		}
		try {
			synchronized (this.taskStartTime) {
				this.taskStartTime.remove(stopTrackData.taskId);
			}
		}catch (Exception e){}
		this.getExecutorService().execute(new Runnable() {

			@Override
			public void run() {
				// update receives a new object that holds only the id, the end fields and status
				// 1. Start time, mode and user fields are not set on it.
				TraceTaskData traceTaskData = new TraceTaskData();
				traceTaskData.setEndTime(endTime);
				traceTaskData.setTaskId(stopTrackData.taskId);
				traceTaskData.setDistance(stopTrackData.countDistance);
				traceTaskData.setStepNum(stopTrackData.stepNum);
				traceTaskData.setEffectDistance(stopTrackData.effectCountDistance);
				traceTaskData.setEffectStepNum(stopTrackData.effectStepNum);
				traceTaskData.setEffectTimelen(stopTrackData.effectCountTime);
				traceTaskData.setStatus(1);
				//更新结束时间、距离、步数和状态
				TraceTaskDao.getInstance(TraceManagerImpl.getInstance().getContext()).update(traceTaskData);
				TraceTaskManager.this.getUploadTraceTask().run();
			}
		});
	}
	
	/**
	 * 上传任务数据
	 */
	public void uploadDate(){
		// Queued behind any pending start or stop jobs, so it uploads their changes.
		this.getExecutorService().execute(this.getUploadTraceTask());
	}
	
	private class UploadTraceTask implements Runnable{
		private Context context;
		private TraceConfig traceConfig;
		private boolean includeLockData;
		private OkHttpClient okHttpClient;
		Gson gson = new Gson();
		public UploadTraceTask(Context context, TraceConfig traceConfig, boolean includeLockData
				, OkHttpClient okHttpClient){
			this.context = context;
			this.traceConfig = traceConfig;
			this.includeLockData = includeLockData;
			this.okHttpClient = okHttpClient;
		}
		
		@Override
		public void run() {
			if (!CommonUtil.verifyNetwork(this.context)) {
				Log.e("TrackTaskManager", "网络不可用!!");
				return;
			}

			// includeLockData is always false here, as set in both places the task is built.
			List<TraceTaskData> taskData = TraceTaskDao.getInstance(context).getAllTasks(includeLockData);
			uploadTraceTask(traceConfig.getTaskUpdateServiceUrl(), taskData);
		}

		private void uploadTraceTask(String url, List<TraceTaskData> taskDataList){
			if (Check.isEmpty(taskDataList)) {
				return;
			}

			JSONArray accounts = new JSONArray();

			int size = taskDataList.size();
			if (size == 0){
				return;
			}
			for (int i = 0; i < size; i++) {
				// Each record goes through Gson and then into a JSONObject. A record that fails to
				// convert is skipped, and its slot is left unfilled.
				String json = gson.toJson(taskDataList.get(i));
				try {
					JSONObject account = new JSONObject(json);
					// Entries are put by index so that position i matches taskDataList i and
					// uploadIds i.
					accounts.put(i,account);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Integer[] uploadIds = new Integer[size];
			for (int i = 0; i < size; i++) {
				uploadIds[i] = taskDataList.get(i)._id;
			}
			
			String json = accounts.toString();
			
			// Logs the full request body before it is sent.
			TraceLog.d(" uploadTasks   content ="+ json);
			RequestBody body  = RequestBody.create(CONTENT_TYPE,json);
			Request request = new Request.Builder().url(url).post(body).build();

			Call call=okHttpClient.newCall(request);
			if(call==null){
				return ;
			}{
				try {
					Response response=call.execute();
					// Same rule as the point upload: only a successful response with code exactly
					// 200 is read.
					if (response!=null&&response.isSuccessful()&&200 == response.code()) {
						String result = response.body().string();
						Log.d("tag","result"+result);
						// The body must pass isSucc; otherwise the whole batch is set back to "0",
						// just as for a non-200 status or an IOException.
						if(TQTrackerBaseData.isSucc(result)){
							//成功,状态修改为2
							TraceTaskDao.getInstance(this.context).updateUploadStatus("2",uploadIds);
						}else{
							//失败，状态改为0
							TraceTaskDao.getInstance(this.context).updateUploadStatus("0",uploadIds);
						}
					}else{
						//失败,解锁数据
						TraceTaskDao.getInstance(this.context).updateUploadStatus("0",uploadIds);
					}

				} catch (IOException e) {
					//失败，解锁数据
					TraceTaskDao.getInstance(this.context).updateUploadStatus("0",uploadIds);
					e.printStackTrace();
				}
			}
		}
	}

}
