/*
 * Coordinates the tracking SDK as a single shared object: it starts the location, upload,
 * correction, step and fence subsystems, then runs one tracking task at a time, keyed by a
 * generated task id. initTraceService must run first, then bindUser, before startTrace, because
 * startTrace needs a bound user and a non-zero current location. While a task runs, the other
 * handlers call back into the per-task methods here. Those methods keep start time, distance,
 * effective time and step counts in the "track_conf" SharedPreferences under keys suffixed with
 * the task id. Fence events come in from the fence code and are posted as copies to one registered
 * listener.
 */
package com.aldelin.appcloud.track.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.aldelin.appcloud.lib.common.utils.ActivityDynamicAccumulator;
import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.track.CurrentTraceHandler;
import com.aldelin.appcloud.track.FindTraceHandler;
import com.aldelin.appcloud.track.RemoteConfigHandler;
import com.aldelin.appcloud.track.TraceCorrectAlgorithm;
import com.aldelin.appcloud.track.TraceGatherHandle;
import com.aldelin.appcloud.track.TraceTaskManager;
import com.aldelin.appcloud.track.db.FenceDao;
import com.aldelin.appcloud.track.fence.AlarmDetect;
import com.aldelin.appcloud.track.fence.AlarmEntity;
import com.aldelin.appcloud.track.fence.AlarmHandler;
import com.aldelin.appcloud.track.fence.AlarmState;
import com.aldelin.appcloud.track.fence.FenceEntity;
import com.aldelin.appcloud.track.fence.FenceHandler;
import com.aldelin.appcloud.track.fence.IFenceUpdateCallback;
import com.aldelin.appcloud.track.http.interceptor.GzipRequestInterceptor;
import com.aldelin.appcloud.track.model.AttachValueData;
import com.aldelin.appcloud.track.model.CurrentLocation;
import com.aldelin.appcloud.track.model.MyPoint;
import com.aldelin.appcloud.track.model.OnStepListener;
import com.aldelin.appcloud.track.model.StopTrackData;
import com.aldelin.appcloud.track.model.TQLocation;
import com.aldelin.appcloud.track.model.TQTrackerLocation;
import com.aldelin.appcloud.track.model.TraceConstant;
import com.aldelin.appcloud.track.model.TraceRemoteConfig;
import com.aldelin.appcloud.track.step.StepCountManager;
import com.aldelin.appcloud.track.util.CommonUtil;
import com.aldelin.appcloud.track.util.HandlerUtil;
import com.aldelin.appcloud.track.util.MatchWhiteList;
import com.aldelin.appcloud.track.util.SharedPreferencesConfig;
import com.aldelin.appcloud.track.util.TraceLog;
import com.aldelin.appcloud.track.util.TrackHandlerTask;
import com.aldelin.appcloud.track.webview.GisWebviewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class TraceManagerImpl {

    /**
     * Null means no task is running; isStartTrace tests only this field, and startTrace and
     * stopTrace set and clear it.
     */
    private String taskId = null;

    private TraceConfig mTraceConfig;

    private Context mContext;

    private IFenceAlarmListener fenceAlarmListener;

    /**
     * Stays 1 until startTrace stores a value normalised to 1, 2 or 3. Step counting and
     * getMaxSpeed depend on it, and the start code treats 1 as walking.
     */
    private int runType = 1;

    private ILocationServiceManager locationServiceManager;

    /**
     * Stays null until initTraceService loads "track_conf". Every per-task getter and updater
     * below checks it and does nothing, or returns 0, while it is null.
     */
    public SharedPreferences trackConf = null;

    private static TraceManagerImpl instance;

    /**
     * Created lazily when the first non-empty fence list arrives from the server or from local
     * storage, so it can be null for the whole run.
     */
    private AlarmDetect alarmDetect;

    /**
     * A plain ArrayList handed out by reference. Adds allow duplicates, remove drops only the
     * first match, and no lock guards it.
     */
    private List<IRealTimeTraceCallback> realTimeTraceCallbacks = new ArrayList<>();

    /**
     * Set only when initTraceService finishes and cleared by destroyTraceService; it blocks a
     * second initialisation while true.
     */
    private boolean inited = false;

    private AttachValueData attachValueData;

    public OkHttpClient mOkHttpClient;

    public static TraceManagerImpl getInstance() {
        // Builds the shared instance on first use; the config, context, task id and fence state
        // all live on this one object.
        if (instance == null) {
            synchronized (TraceManagerImpl.class) {
                instance = new TraceManagerImpl();
            }
        }
        return instance;
    }

    private TraceManagerImpl() {
        // One HTTP client for the SDK: 3 s connect timeout, 10 s read timeout, retry on connection
        // failure, and requests passed through the gzip interceptor. It is exposed both as a
        // public field and through getOkHttpClient.
        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool())
                .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .build();
    }

    /**
     * 初始化定位服务
     */
    public void initTraceService(Context context, TraceConfig tConfig) throws Exception {
        // A repeated call after a successful init returns quietly and keeps the first context and
        // config.
        if (inited) {
            return;
        }
        if (context == null) {
            throw new Exception("Context not be null !");
        }
        // Returning here leaves inited false, so a later call made from the main process can still
        // initialise.
        if (!DeviceCommonUtil.isCurrProcss(context)) {
            // 只在主进程中开启定位服务
            Log.e("", "只能在主进程中开启定位服务!");
            return;
        }
        this.mContext = context;
        // The context is stored before this check, so a rejected config still leaves mContext set
        // while inited stays false.
        if (!tConfig.isInitiated()) {
            throw new Exception("初始化参数不全：必须设置appKey,traceServiceUrl");
        }
        ActivityDynamicAccumulator.get().registerSelf(context);
        // Resets fence alarm state to 0 before any handler starts, so nothing is carried over from
        // an earlier session.
        AlarmState.getInstance().setState(0);
        // 初始化主线程中绑定服务需要的Handler
        TrackHandlerTask.init();
        //获取轨迹任务的状态
        trackConf = context
                .getSharedPreferences("track_conf", 0);
        // 轨迹状态重置
        clearTraceStatus(null);
        // Assigned before initFunction, because the pending-upload step reads it back through
        // getTraceConfig.
        mTraceConfig = tConfig;
        // 读取扫点策略
        RemoteConfigHandler.getInstance().initConfig(new RemoteConfigHandler.IRemoteConfigCallback() {
            @Override
            public void onSucceed(TraceRemoteConfig traceRemoteConfig) {
            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
        // 初始化定位服务
        initFunction();
        // Reached only when nothing above threw or returned early, so a failed init can be
        // retried.
        inited = true;
    }

    public void updateConfig(String appkey, String traceRootUrl) throws Exception {
        // Does nothing before initTraceService has stored a config. After that it throws on a null
        // or empty key or URL, and the values are left unchanged when it throws.
        if (mTraceConfig == null) {
            return;
        }
        if (appkey == null || appkey.length() == 0 || traceRootUrl == null || traceRootUrl.length() == 0) {
            throw new Exception("初始化参数不全：必须设置appKey,traceServiceUrl");
        }
        mTraceConfig.setAppKey(appkey);
        mTraceConfig.setTraceRootUrl(traceRootUrl);
    }

    private void initFunction() {
        // The whitelist handling runs first, so a whitelisted device starts its location service
        // and screen lock before the rest. The later steps each start one subsystem; AlarmHandler
        // starts last.
        whiteListDispose(this.mContext);
        // 开启定位服务
        startLocationService(this.mContext);
        // 上传未上传完成的任务
        TraceGatherHandle.getInstance(this.mContext).periodUploadTrace(
                getTraceConfig());
        // 初始化轨迹纠偏
        TraceCorrectAlgorithm.onInit();
        // 初始化任务定位定时器
        TraceTaskManager.getInstance().onInit();
        // 初始化计步
        StepCountManager.getInstance().init();
        // 开启电子栅栏预警
        AlarmHandler.getInstance().onInit();
    }

    public void bindUser(String userName, String orgCode, String deviceId) {
        // Short form: the user name also serves as the label, and the user id and phone stay null.
        bindUser(null, userName, userName, null, orgCode, deviceId);
    }

    /**
     * @param userId    用户的Id
     */
    public void bindUser(String userId, String userName, String userLabel, String userPhone, String orgCode,
                         String deviceId) {
        // Needs a prior successful initTraceService, since mTraceConfig is dereferenced without a
        // null check.
        mTraceConfig.setUserName(userName);
        mTraceConfig.setUserId(userId);
        // An empty or null label falls back to the user name.
        if (userLabel == null || userLabel.length() == 0) {
            userLabel = userName;
        }
        mTraceConfig.setUserLabel(userLabel);
        mTraceConfig.setUserPhone(userPhone);
        mTraceConfig.setOrgCode(orgCode);
        mTraceConfig.setDeviceId(deviceId);

        // 初始化完后获取电子围栏
        updateFence();
        // 上传用户当前信息
        CurrentTraceHandler.getInstance(mContext).uploadCurrentTrace(
                getTraceConfig());
    }

    /**
     * The whitelist is one comma-terminated string, and membership is a substring test on name +
     * ",". For example, for device "B" a stored "X" becomes "X," and then "X,B,", while a list
     * already containing "B," is left unchanged.
     */
    public void addDeviceToWhiteList(Context context) {
        String deviceName = DeviceCommonUtil.getDeviceName();
        if (deviceName == null || deviceName.length() == 0) {
            return;
        }
        SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(context);
        String deviceNameWhiteList = mSharedPreferencesConfig.getForbidOffScreenWhitelist();
        if (deviceNameWhiteList.contains(deviceName + ",")) {
            return;
        }
        // Adds the separator so the new name does not merge into the last stored entry.
        if (!deviceNameWhiteList.endsWith(",")) {
            deviceNameWhiteList += ",";
        }
        deviceNameWhiteList += (deviceName + ",");
        mSharedPreferencesConfig.setForbidOffScreenWhitelist(deviceNameWhiteList);
        // 之后调用whiteListDispose处理生效
        whiteListDispose(context);
    }

    /**
     * An empty or null device name counts as not whitelisted without asking MatchWhiteList.
     */
    public boolean deviceInWhitelist(Context context) {
        String deviceName = DeviceCommonUtil.getDeviceName();
        if (deviceName == null || deviceName.length() == 0) {
            return false;
        }
        return MatchWhiteList.isInWhiteList(context);
    }

    /**
     * 更新电子围栏，失败时使用本地保存的围栏
     */
    private void updateFence() {
        // With fences turned off, alarmDetect is never created, so getAlarmDetect and the fence
        // getters keep returning null or false.
        if (!mTraceConfig.isOpenFence()) {
            // 如果未开启电子栅栏，直接返回
            return;
        }
        FenceHandler.getInstance().updateFence(new IFenceUpdateCallback() {
            @Override
            public void onSucceed(List<FenceEntity> list) {
                // An empty or null server list keeps whatever fence data the detector already
                // held.
                if (list != null && list.size() > 0) {
                    if (alarmDetect == null) {
                        alarmDetect = new AlarmDetect();
                    }
                    alarmDetect.initData(list);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Falls back to the fences saved by FenceDao; if storage is empty as well, the
                // detector stays as it was.
                List<FenceEntity> list = FenceDao.getInstance(TraceManagerImpl.this.mContext).getAll();
                if (list != null && list.size() > 0) {
                    if (alarmDetect == null) {
                        alarmDetect = new AlarmDetect();
                    }
                    alarmDetect.initData(list);
                }
            }
        });
    }

    /**
     * 开启轨迹追踪
     */
    synchronized public void startTrace(int runType) throws Exception {
        // Checks run in this order: bound user, system location on, no running task, then a
        // location fix. The first failure throws and nothing is started.
        if (!getTraceConfig().isUserBinded()) {
            throw new Exception("请进行初始化设置！");
        }
        if (!CommonUtil.isLocationEnabled(mContext)) {
            throw new Exception("检测到系统定位服务未开启，请先开启!");
        }
        if (isStartTrace()) {
            throw new Exception("已经开启了一个任务，请停止后再开启!");
        }
        // A zero latitude or a zero longitude means no fix has arrived yet, so tracking is refused
        // until one does.
        if (CurrentLocation.latitude == 0 || CurrentLocation.longitude == 0) {
            throw new Exception("获取定位中，估计需要1分钟以上，请稍后开启");
        }
        // isServiceRunning is reached only when the manager is non-null, since it dereferences the
        // manager.
        if (locationServiceManager != null && !isServiceRunning(mContext)) {
            startLocationService(mContext);
        }
        // Any value other than 1, 2 or 3 becomes 1. For example, startTrace(5) stores runType 1
        // and turns on step detection.
        if (runType != 1
                && runType != 2
                && runType != 3) {
            runType = 1;
        }
        this.runType = runType;
        // 开启围栏
        if (mTraceConfig.isOpenFence() && getAlarmDetect() != null && getAlarmDetect().isHasTrackerFence()) {
            // 若含有用户围栏，进行预警重置
            AlarmState.getInstance().setState(0);
            getAlarmDetect().setLeaveTime(0L);
        }
        // 生成并保存taskId
        this.taskId = CommonUtil.getUUID();
        TraceLog.d("start trace generate UUID taskId=" + this.taskId);
        // 将TaskId带入开启轨迹追踪定时器中，追踪器被开启
        TraceGatherHandle.getInstance(mContext).startTraceGatherTask(this.taskId);
        // 正常开启任务
        long startTime = System.currentTimeMillis();
        // 开启轨迹纠偏
        TraceCorrectAlgorithm.startTrace();
        TraceLog.d("startTask taskId=" + this.taskId);
        TraceTaskManager.getInstance().startTask(this.taskId, startTime);
        // 存储轨迹状态信息
        TraceLog.d("startTraceStatus taskId=" + this.taskId);
        // Writes the start flag and the time that getCountTime reads later.
        startTraceStatus(this.taskId);
        // 若是步行需要开启计步
        if (runType == 1) {
            StepCountManager.getInstance().startStepDetector(this.taskId);
        }
        // 禁用息屏操作
        ForbidScreenManager.getInstance().forbidScreenDispose();
        TraceLog.d("开启轨迹追踪");
    }

    /**
     * 关闭轨迹追踪
     */
    synchronized public void stopTrace() {
        // Calling this with no running task does nothing, which lets destroyTraceService call it
        // unconditionally.
        if (!isStartTrace()) {
            return;
        }
        // 正常结束任务
        String tmp = "" + this.taskId;
        this.taskId = null;
        TraceLog.d("结束轨迹追踪taskId=" + tmp);
        long endTime = System.currentTimeMillis();
        // 清除轨迹状态
        clearTraceStatus(tmp);
        // 结束采集并组装轨迹数据
        StopTrackData mStopTrackData = TraceGatherHandle.getInstance(
                mContext).stopTraceGatherTask(tmp, endTime);
        // 结束本次任务
        TraceTaskManager.getInstance().stopTask(mStopTrackData, endTime);
        // 关闭计步
        StepCountManager.getInstance().stopStepDetector(tmp);
        TraceLog.d("结束轨迹追踪");
    }

    /**
     * 设置开启定位服务的接口
     */
    public void setLocationServiceManager(ILocationServiceManager locationServiceManager) {
        // Every start, stop and running check goes through this manager. If it is never set,
        // location-service calls do nothing, and a direct call to isServiceRunning throws.
        this.locationServiceManager = locationServiceManager;
    }

    public void stopLocationService(Context context) {
        if (this.locationServiceManager != null) {
            this.locationServiceManager.stopLocationService(context);
        }
    }

    protected void startLocationService(Context context) {
        // Starts the service only when it is not running already, so repeated calls from init and
        // startTrace start it once.
        if (this.locationServiceManager != null
                && !isServiceRunning(context)) {
            this.locationServiceManager.startLocationService(context);
            Log.e("TraceManagerImpl", "startLocationService");
        }
    }

    protected boolean isServiceRunning(Context context) {
        return locationServiceManager.isServiceRunning(context);
    }

    public void whiteListDispose(Context context) {
        // Acts only on Android 8.0 (API 26) and later, and only on whitelisted devices; other
        // devices skip both the service start and the screen lock.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (!MatchWhiteList.isInWhiteList(context)) {
            return;
        }
        Class clazz = null;
        try {
            // 反射获取定位服务
            try {
                // Looks up the first service class and falls back to the second. If neither class
                // loads, no service starts, but the screen lock below is still opened.
                clazz = Class.forName("com.aldelin.appcloud.trace.service.GDLocationService");
            } catch (ClassNotFoundException e) {
                clazz = Class.forName("com.aldelin.appcloud.trace.BDLocationService");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The service starts in finally, so it starts whenever a class was resolved.
            if (clazz != null) {
                Intent musicService1 = new Intent(context, clazz);
                context.startService(musicService1);
            }
        }
        // 开启禁止息屏
        ForbidScreenManager.getInstance().openForbidOffScreen();
        TraceLog.d("命中白名单");
    }

    public void stopWhiteListDispose(Context context) {
        // Unlike whiteListDispose, this has no version or whitelist check: it always tries to stop
        // the resolved service and close the screen lock.
        Class clazz = null;
        try {
            // 反射获取定位服务
            try {
                clazz = Class.forName("com.aldelin.appcloud.trace.service.GDLocationService");
            } catch (ClassNotFoundException e) {
                clazz = Class.forName("com.aldelin.appcloud.trace.BDLocationService");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (clazz != null) {
                Intent musicService1 = new Intent(context, clazz);
                context.stopService(musicService1);
            }
        }
        // 关闭禁止息屏
        ForbidScreenManager.getInstance().closeForbidOffScreen();
    }

    /**
     * Writes a static field, so the new period applies to every reader of
     * TraceConstant.gatherTracePackPeriod.
     */
    public void setUploadPeriod(long uploadPeriod) {
        // 修改轨迹上传间隔
        TraceConstant.gatherTracePackPeriod = uploadPeriod;
    }

    /**
     * 销毁service
     */
    public void destroyTraceService() {
        // 清除实时轨迹回调
        realTimeTraceCallbacks.clear();
        // 关闭开启的定位服务
        this.stopLocationService(mContext);
        // 关闭轨迹纠偏
        TraceCorrectAlgorithm.onDestroy();
        // 关闭正在运行轨迹追踪
        this.stopTrace();
        // 关闭任务定位定时器
        TraceTaskManager.getInstance().onDestroy();
        // 关闭计步
        StepCountManager.getInstance().onDestroy();
        // 关闭电子栅栏预警
        AlarmHandler.getInstance().onDestory();
        // 清除围栏检测数据
        if (alarmDetect != null) {
            alarmDetect.clear();
        }
        // 关闭白名单服务
        this.stopWhiteListDispose(mContext);
        // Resetting this allows a later initTraceService to run again. The config, context and
        // preferences are kept until then.
        inited = false;
    }

    public void onExitApp() {
        // Ends this app's own process, so code after the call should not be relied on.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public int getMaxSpeed() {
        // Maps runType to a speed limit: 1→8, 2→20, 3→80. Any other value keeps the default of 8.
        int maxSpeed = 8;
        switch (runType) {
            case 1:
                maxSpeed = 8;
                break;
            case 2:
                maxSpeed = 20;
                break;
            case 3:
                maxSpeed = 80;
                break;
        }
        return maxSpeed;
    }

    public boolean isStartTrace() {
        if (this.taskId != null) {
            return true;
        } else {
            return false;
        }
    }

    public Context getContext() {
        // Throws before initTraceService, because mContext is still null then.
        return this.mContext.getApplicationContext();
    }

    public TraceConfig getTraceConfig() {
        return this.mTraceConfig;
    }

    public void showTraceByTaskId(boolean isCurrentTrace,
                                  String taskId, WebView wv,
                                  IErrorCallback errorCallback) {
        // The arguments are passed on in a different order: WebView, task id, then the
        // current-trace flag.
        GisWebviewManager.getInstance().showTraceByTaskId(wv, taskId, isCurrentTrace, errorCallback);
    }

    public void showRealTimePoint(WebView webView, IErrorCallback errorCallback) {
        GisWebviewManager.getInstance().showRealTimePoint(webView, errorCallback);
    }

    public void showRealTimeTrace(WebView webView, IErrorCallback errorCallback) {
        GisWebviewManager.getInstance().showRealTimeTrace(webView, errorCallback);
    }

    public void getTaskByTime(String startTime, String endTime, int offset, int limit,
                              final IFindTaskCallback tracerTaskHistoryCallback) {
        // Pure delegation: the paging values and the callback go unchanged to FindTraceHandler.
        FindTraceHandler.getInstance().findTaskByTime(startTime, endTime, offset, limit, tracerTaskHistoryCallback);
    }

    public void stopShowRealTimeTrace() {
        GisWebviewManager.getInstance().stopShowRealTimeTrace();
    }

    public void clearWebViewFeatures(final WebView wv) {
        GisWebviewManager.getInstance().clearFeatures(wv);
    }

    public void setAttachValue(String attachValue) {
        // A null value clears the attachment. Any other value is saved with the current time as
        // its timestamp.
        if (attachValue == null) {
            this.attachValueData = null;
            return;
        }
        AttachValueData mAttachValueData = new AttachValueData();
        mAttachValueData.setAttachValue(attachValue);
        mAttachValueData.setTime(System.currentTimeMillis());
        this.attachValueData = mAttachValueData;
    }

    public AttachValueData getAttachValueData() {
        return attachValueData;
    }

    public List<IRealTimeTraceCallback> getRealTimeTraceCallbacks() {
        // Returns the live list, so callers see and share later adds and removals.
        return this.realTimeTraceCallbacks;
    }

    public boolean removeRealTimeTraceCallbacks(IRealTimeTraceCallback realTimeTraceCallback) {
        return this.realTimeTraceCallbacks.remove(realTimeTraceCallback);
    }

    public void setRealTimeTraceCallback(IRealTimeTraceCallback realTimeTraceCallback) {
        this.realTimeTraceCallbacks.add(realTimeTraceCallback);
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isEffectLocation() {
        // Counts a location as effective when there is no detector, no tracker fence, or the
        // detector reports the current time inside its window. updateSteps uses it to count
        // ineffective readings.
        return getAlarmDetect() == null || !getAlarmDetect().isHasTrackerFence() || getAlarmDetect().isInnerInCurrTime();
    }

    /**
     * 记录轨迹开始状态
     */
    public void startTraceStatus(String taskId) {
        // Before init this writes nothing, and getCountTime for the task then returns 0.
        if (trackConf != null) {
            SharedPreferences.Editor editor = trackConf.edit();
            editor.putBoolean("is_trace_started", true);
            String startTimeKey = "track_start_time_" + taskId;
            editor.putLong(startTimeKey, System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * 清除轨迹开始状态
     */
    public void clearTraceStatus(String taskId) {
        // Does nothing unless the start flag exists. With a null task id, as called from init, it
        // removes only the flag and leaves any per-task start times.
        if (trackConf != null && trackConf.contains("is_trace_started")) {
            SharedPreferences.Editor editor = trackConf.edit();
            if (taskId != null) {
                String startTimeKey = "track_start_time_" + taskId;
                editor.remove(startTimeKey);
            }
            editor.remove("is_trace_started");
            editor.apply();
        }
    }

    public void removeTimeCount(String taskId) {
        // Removes the two time-count keys for one task; a null id or missing preferences does
        // nothing.
        if (trackConf != null && taskId != null) {
            SharedPreferences.Editor editor = trackConf.edit();
            String startTimeKey = "track_count_time_" + taskId;
            editor.remove(startTimeKey);
            startTimeKey = "effect_track_count_time_" + taskId;
            editor.remove(startTimeKey);
            editor.apply();
        }
    }

    public long getCountTime(String taskId) {
        if (trackConf != null && taskId != null) {
            String startTimeKey = "track_start_time_" + taskId;
            // When no start time is stored, it defaults to now, so the result is about 0. For
            // example, a stored start of 1000 read at 61000 gives 60000 ms.
            long startTime = trackConf.getLong(startTimeKey, System.currentTimeMillis());
            // 获取使用的时长
            long spendTime = System.currentTimeMillis() - startTime;
            return spendTime;
        }
        return 0;
    }

    public void updateEffectTimeLen(String taskId, long timeLen) {
        // Adds to a running total and ignores non-positive lengths. For example, a stored 3000
        // plus 2000 stores 5000.
        if (trackConf != null && timeLen > 0 && taskId != null) {
            String key = "effect_track_count_time_" + taskId;
            long currTimeLen = trackConf.getLong(key, 0);
            currTimeLen += timeLen;
            SharedPreferences.Editor edit = trackConf.edit();
            edit.putLong(key, currTimeLen);
            edit.apply();
        }
    }

    public long getEffectCountTime(String taskId) {
        if (trackConf != null && taskId != null) {
            long eTimeLen = 0;
            String key = "effect_track_count_time_" + taskId;
            // A missing key returns 0, the same as the default passed to getLong.
            if (trackConf.contains(key)) {
                eTimeLen = trackConf.getLong(key, 0);
            }
            return eTimeLen;
        }
        return 0;
    }

    public void updateDistance(TQTrackerLocation tTrackerLocation) {
        if (tTrackerLocation == null) {
            return;
        }
        String taskId = tTrackerLocation.getTaskId();
        if (taskId == null) {
            return;
        }
        // Distances are stored as strings, because SharedPreferences cannot hold a double
        // directly.
        if (trackConf != null) {
            SharedPreferences.Editor edit = trackConf.edit();
            double currDistance = tTrackerLocation.getDistance();
            if (currDistance > 0) {
                String key = "track_distance_" + taskId;
                // A missing or unparsable value starts from 0. For example, a stored "12.5" plus
                // 3.0 stores "15.5".
                String currDistanceStr = trackConf.getString(key, "0");
                double dCurrDistance = 0;
                try {
                    dCurrDistance = Double.parseDouble(currDistanceStr);
                } catch (Exception e) {
                }
                dCurrDistance += currDistance;
                edit.putString(key, dCurrDistance + "");
            }
            double eCurrDistance = tTrackerLocation.getEffectDistance();
            if (eCurrDistance > 0) {
                String key = "effect_track_distance_" + taskId;
                String currDistanceStr = trackConf.getString(key, "0");
                double dCurrDistance = 0;
                try {
                    dCurrDistance = Double.parseDouble(currDistanceStr);
                } catch (Exception e) {
                }
                dCurrDistance += eCurrDistance;
                edit.putString(key, dCurrDistance + "");
            }
            // Saves only when at least one of the two distances increased; zero or negative values
            // leave the stored totals alone.
            if (currDistance > 0 || eCurrDistance > 0) {
                edit.apply();
            }
        }
    }

    public double getDistance(String taskId) {
        // Reads the total that updateDistance builds up. A missing or unparsable value gives 0.
        if (trackConf != null && taskId != null) {
            String key = "track_distance_" + taskId;
            String currDistanceStr = trackConf.getString(key, "0");
            double dCurrDistance = 0;
            try {
                dCurrDistance = Double.parseDouble(currDistanceStr);
            } catch (Exception e) {
            }
            return dCurrDistance;
        }
        return 0;
    }

    public double getEffectDistance(String taskId) {
        // Like getDistance, but reads the effective-distance total.
        if (trackConf != null && taskId != null) {
            String key = "effect_track_distance_" + taskId;
            String currDistanceStr = trackConf.getString(key, "0");
            double dCurrDistance = 0;
            try {
                dCurrDistance = Double.parseDouble(currDistanceStr);
            } catch (Exception e) {
            }
            return dCurrDistance;
        }
        return 0;
    }

    public void removeDistance(String taskId) {
        // Removes both distance totals for one task.
        if (trackConf != null && taskId != null) {
            SharedPreferences.Editor edit = trackConf.edit();
            String key = "track_distance_" + taskId;
            edit.remove(key);
            key = "effect_track_distance_" + taskId;
            edit.remove(key);
            edit.apply();
        }
    }

    public int getRunType() {
        return runType;
    }

    /**
     * The first reading of a task is stored as the baseline and reports 0. Later readings
     * store the difference. For example, a baseline of 1200 and a reading of 1250 store and report
     * 50. A reading at or below the baseline reports 0 and leaves the stored value unchanged. The
     * raw input is always returned.
     */
    public double updateSteps(int step) {
        // With step counting off, or any run type other than 1, a negative step, or no running
        // task, the input is returned unchanged and nothing is stored or reported.
        if (this.mTraceConfig.isOpenStep() && getRunType() == 1) {
            if (trackConf != null && step >= 0 && taskId != null) {
                SharedPreferences.Editor edit = trackConf.edit();
                // 记录开始时的步数
                String startKey = "track_steps_start_" + taskId;
                String key = "track_steps_" + taskId;
                // The task id comes from the field, so readings that arrive after stopTrace are
                // ignored, not written under an old id.
                int startStep = trackConf.getInt(startKey, 0);
                int newStep = 0;
                if (trackConf.contains(startKey)) {
                    newStep = step - startStep;
                    if (newStep > 0) {
                        edit.putInt(key, newStep);
                    } else {
                        newStep = 0;
                    }
                } else {
                    startStep = step;
                    edit.putInt(startKey, startStep);
                }
                edit.apply();
                if (mTraceConfig != null) {
                    OnStepListener onStepListener = mTraceConfig.getOnStepListener();
                    if (onStepListener != null) {
                        // The listener gets the computed difference, not the raw reading, so it
                        // gets 0 on the baseline reading.
                        onStepListener.onUpdateUi(newStep);
                    }
                }
                // Each reading taken outside the effective fence window adds 1 to the ineffective
                // counter, whatever the size of the step change.
                if (!isEffectLocation()) {
                    updateNoEffectStepNum(taskId);
                }

                return step;
            }
        }
        return step;
    }

    private int updateNoEffectStepNum(String taskId) {
        // Uses the same gates as updateSteps and returns the new count, or 1 when a gate fails.
        if (this.mTraceConfig.isOpenStep() && getRunType() == 1) {
            if (trackConf != null && taskId != null) {
                String key = "noeffect_track_steps_" + taskId;
                int currStep = trackConf.getInt(key, 0);
                currStep += 1;
                SharedPreferences.Editor edit = trackConf.edit();
                edit.putInt(key, currStep);
                edit.apply();
                return currStep;
            }
        }
        return 1;
    }

    public int getSteps(String taskId) {
        // Returns the last stored difference from updateSteps, or 0 when step counting does not
        // apply.
        if (this.mTraceConfig.isOpenStep() && getRunType() == 1) {
            if (trackConf != null && taskId != null) {
                String key = "track_steps_" + taskId;
                int currStep = trackConf.getInt(key, 0);
                return currStep;
            }
        }
        return 0;
    }

    public int getEffectSteps(String taskId, int step) {
        // Subtracts the ineffective-reading count from the given step total, with a floor of 0.
        // For example, 500 with 120 stored gives 380, and 500 with 600 stored gives 0.
        if (step <= 0) {
            return 0;
        }
        if (this.mTraceConfig.isOpenStep() && getRunType() == 1) {
            if (trackConf != null && taskId != null) {
                String key = "noeffect_track_steps_" + taskId;
                int currStep = trackConf.getInt(key, 0);
                int cStep = step - currStep;
                return cStep > 0 ? cStep : 0;
            }
        }
        return 0;
    }

    public AlarmDetect getAlarmDetect() {
        return alarmDetect;
    }

    public boolean isHasTrackerFence() {
        // False until fence data has loaded into a detector.
        if (alarmDetect != null) {
            return alarmDetect.isHasTrackerFence();
        }
        return false;
    }

    public void removeSteps(String taskId) {
        // Removes the baseline, the difference and the ineffective count, so a task with this id
        // would start a new baseline.
        if (trackConf != null && taskId != null) {
            SharedPreferences.Editor edit = trackConf.edit();
            String startKey = "track_steps_start_" + taskId;
            String key = "track_steps_" + taskId;
            String nokey = "noeffect_track_steps_" + taskId;
            edit.remove(startKey);
            edit.remove(key);
            edit.remove(nokey);
            edit.apply();
        }
    }

    public void registerFenceAlarmListener(IFenceAlarmListener IFenceAlarmListener) {
        // Only one listener is kept; a new registration replaces the old one.
        this.fenceAlarmListener = IFenceAlarmListener;
    }

    public void unregisterFenceAlarmListener() {
        this.fenceAlarmListener = null;
    }

    public void postOutFence(final AlarmEntity alarmEntity) {
        // With no listener registered, an alarm is dropped without being cloned or posted.
        if (alarmEntity == null || this.fenceAlarmListener == null) {
            return;
        }
        try {
            // The listener receives a clone made now, so later changes by the fence code do not
            // reach it.
            final AlarmEntity mAlarmEntity = (AlarmEntity) alarmEntity.clone();
            if (mAlarmEntity == null) {
                return;
            }
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked again at run time, because it may have been
                    // unregistered after the post.
                    if (fenceAlarmListener != null) {
                        fenceAlarmListener.onOut(mAlarmEntity);
                    }
                }
            });
        } catch (CloneNotSupportedException e) {
            // A failed clone is only logged, and the listener is not called.
            e.printStackTrace();
        }
    }

    public void postInnerFence(final MyPoint userPoint, final FenceEntity fence) {
        if (userPoint == null || fence == null || this.fenceAlarmListener == null) {
            return;
        }
        try {
            // Only the fence is cloned; the user point is passed to the listener as given.
            final FenceEntity mFenceEntity = (FenceEntity) fence.clone();
            if (mFenceEntity == null) {
                return;
            }
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (fenceAlarmListener != null) {
                        fenceAlarmListener.onIn(userPoint, mFenceEntity);
                    }
                }
            });
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public TQLocation getCurrentLocation() {
        // Builds a new object on every call from the static CurrentLocation fields; zero
        // coordinates mean no fix yet, the same test startTrace uses.
        TQLocation mTQLocation = new TQLocation();
        mTQLocation.setLongitude(CurrentLocation.longitude);
        mTQLocation.setLatitude(CurrentLocation.latitude);
        mTQLocation.setAddress(CurrentLocation.address);
        mTQLocation.setAltitude(CurrentLocation.altitude);
        mTQLocation.setDirection(CurrentLocation.direction);
        mTQLocation.setLocTime(CurrentLocation.locTime);
        mTQLocation.setTaskId(CurrentLocation.taskId);
        mTQLocation.setLocType(CurrentLocation.locType);
        mTQLocation.setOperators(CurrentLocation.operators);
        mTQLocation.setSpeed(CurrentLocation.speed);
        return mTQLocation;
    }

    public List<FenceEntity> getBindingFencesMinimalDistance(MyPoint myPoint) {
        // Returns null, not an empty list, while no fence data has been loaded.
        if (alarmDetect == null) {
            return null;
        }
        return alarmDetect.getBindingFencesMinimalDistance(myPoint);
    }
}
