/*
 * Facade over a location service manager and the shared TraceManagerImpl, with the constructor
 * wiring both together. initTraceService stores the context, applies the default location options,
 * hands the location manager to TraceManagerImpl, initializes tracing and starts location updates.
 * Later calls rely on that stored context, so initTraceService must come first. Most other methods
 * pass straight through to TraceManagerImpl. startTrace restarts the location service if it is not
 * running, stopLocationService refuses while a trace is running, and the totals methods read
 * statistics for TraceManagerImpl's current task id.
 */
package com.aldelin.appcloud.trace;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.aldelin.appcloud.trace.service.LocationListener;
import com.aldelin.appcloud.trace.utils.LocLog;
import com.aldelin.appcloud.track.fence.FenceEntity;
import com.aldelin.appcloud.track.model.MyPoint;
import com.aldelin.appcloud.track.model.TQLocation;
import com.aldelin.appcloud.track.sdk.IErrorCallback;
import com.aldelin.appcloud.track.sdk.IFenceAlarmListener;
import com.aldelin.appcloud.track.sdk.IFindTaskCallback;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.TraceLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TraceManager定位轨迹，单例工具类
 */

public class CommonTraceManager {

    /**
     * Holds the facade returned by getInstance, created on its first call.
     */
    private static CommonTraceManager instance = null;
    private GDLocationServiceManager gdLocationServiceManager;
    private TraceManagerImpl traceManagerImpl;
    /**
     * Stored by initTraceService and reused by startTrace, startLocationService and
     * stopLocationService; it stays null until initTraceService runs.
     */
    private Context context;

    /**
     * Private, so instances come only from getInstance; it takes TraceManagerImpl's own shared
     * instance instead of creating one.
     */
    private CommonTraceManager(){
        gdLocationServiceManager = new GDLocationServiceManager();
        traceManagerImpl = TraceManagerImpl.getInstance();
    }

    /**
     * 单例获取 CommonTraceManager
     */
    public static CommonTraceManager getInstance() {
        if (instance != null){
            return instance;
        }
        synchronized (CommonTraceManager.class){
            instance = new CommonTraceManager();
        }
        return instance;
    }

    /**
     * 设置调试日志开关
     */
    public void setDebug(boolean isDebug){
        // Switches logging in both the trace logger and the location logger together.
        TraceLog.openDebug(isDebug);
        LocLog.openDebug(isDebug);
    }

    /**
     * 初始化定位轨迹配置
     */
    public void initTraceService(Context context, TraceConfig traceConfig) throws Exception {
        this.context = context;
        // The options are applied before the manager is handed over and before the service starts,
        // so the service starts with the default option.
        gdLocationServiceManager.setLocationOptions(context, GdTraceOptionHelper.getDefaultOption());
        traceManagerImpl.setLocationServiceManager(gdLocationServiceManager);
        // If this throws, the location service is not started, but the context stored above
        // remains set.
        traceManagerImpl.initTraceService(context,traceConfig);
        //启动服务，即开始定位
        gdLocationServiceManager.startLocationService(context);
    }

    /**
     * 注册定位监听
     */
    public void registerLocationListener(LocationListener locationListener){
        gdLocationServiceManager.setLocationListener(locationListener);
    }

    public void bindUser(String userName, String orgCode, String deviceId) {
        // Short form: userName doubles as the label, and the id and phone are passed as null.
        bindUser(null, userName, userName, null, orgCode, deviceId);
    }

    public void bindUser(String userId, String userName, String userLabel, String userPhone, String orgCode, String deviceId) {
        traceManagerImpl.bindUser(userId, userName, userLabel, userPhone, orgCode, deviceId);
    }

    /**
     * 开始轨迹追踪
     */
    public void startTrace(int runType) throws Exception {
        // If the location service is not running, for example after stopLocationService, it is
        // started again so the trace has positions to record.
        boolean isServiceRunning = gdLocationServiceManager.isServiceRunning(context);
        if(!isServiceRunning){
            gdLocationServiceManager.startLocationService(context);
        }
        traceManagerImpl.startTrace(runType);
    }

    /**
     * 停止轨迹追踪
     */
    public void  stopTrace(){
        // The facade does not stop the location service here; call stopLocationService afterwards
        // to end location updates.
        traceManagerImpl.stopTrace();
    }

    /**
     * 开启定位服务
     */
    public void startLocationService(){
        gdLocationServiceManager.startLocationService(context);
    }


    /**
     * 关闭定位服务，轨迹追踪进行中时不关闭
     *
     * @return 是否已关闭
     */
    public boolean stopLocationService(){
        // Stopping is refused while tracing. After startTrace without stopTrace, isStartTrace is
        // true, so this returns false and leaves the service running.
        boolean permit_stop = !traceManagerImpl.isStartTrace();
        if(!permit_stop) return false;

        gdLocationServiceManager.stopLocationService(context);
        return true;
    }

    public TraceConfig getTraceConfig() {
        return traceManagerImpl.getTraceConfig();
    }

    /**
     * description 根据任务id展示轨迹
     *
     * @param traceId 任务id
     * @param webView webView
     * @param callback
     */
    public void showTraceByTaskId(boolean isCorrect, String traceId, WebView webView, IErrorCallback callback){
        traceManagerImpl.showTraceByTaskId(isCorrect, traceId, webView, callback);
    }

    /**
     * description 根据时间查询任务
     *
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param page 第几页
     * @param pageSize 返回多少数据
     * @param callback
     */
    public void getTaskByTime(String startTime, String endTime, int page, int pageSize, IFindTaskCallback callback){
        traceManagerImpl.getTaskByTime(startTime, endTime, page, pageSize, callback);
    }

    /**
     * description 展示实时位置
     *
     * @param webView webView
     * @param callback
     */
    public void showRealTimePoint(WebView webView, IErrorCallback callback){
        traceManagerImpl.showRealTimePoint(webView, callback);
    }

    /**
     * description 展示实时轨迹
     *
     * @param webView webView
     * @param callback
     */
    public void showRealTimeTrace(WebView webView, IErrorCallback callback){
        traceManagerImpl.showRealTimeTrace(webView, callback);
    }

    /**
     * description 停止展示实时轨迹
     */
    public void stopShowRealTimeTrace(){
        traceManagerImpl.stopShowRealTimeTrace();
    }

    /**
     * description 清空地图上已经描述的轨迹
     *
     * @param webView webView
     */
    public void clearWebViewFeatures(WebView webView){
        traceManagerImpl.clearWebViewFeatures(webView);
    }

    /**
     * 设置附加值
     * @param attachValue 附加值JSON
     */
    public void setAttachValue(String attachValue) {
        traceManagerImpl.setAttachValue(attachValue);
    }

    /**
     * 设置轨迹上传周期
     * @param period
     */
    public void setUploadPeriod(long period) {
        traceManagerImpl.setUploadPeriod(period);
    }

    /**
     * 销毁轨迹服务
     */
    public void destroyTraceService() {
        traceManagerImpl.destroyTraceService();
    }

    /**
     * 检查是否开始轨迹跟踪
     */
    public boolean isStartTrace() {
        return traceManagerImpl.isStartTrace();
    }

    /**
     * 申请加入后台运行白名单
     */
    public void applyIgnoringBatteryOptimizations() {
        // The battery-optimization whitelist API exists from Android 6.0 (API 23); on older
        // versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses the context held by TraceManagerImpl rather than the stored field, so it
            // depends on TraceManagerImpl having been initialized.
            Context applicationContext = TraceManagerImpl.getInstance().getContext().getApplicationContext();
            String packageName = applicationContext.getPackageName();
            PowerManager pm = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
            boolean isIgnoring = pm.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoring) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // Needed because the intent is started from an application context, not from an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package: URI tells the system settings screen which app the request is for.
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    // A failure to open the settings screen is caught and printed, so the method
                    // still returns normally.
                    applicationContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 监听围栏告警
     * @param listener
     */
    public void registerFenceAlarmListener(IFenceAlarmListener listener) {
        traceManagerImpl.registerFenceAlarmListener(listener);
    }

    /**
     * 取消监听围栏告警
     */
    public void unregisterFenceAlarmListener() {
        traceManagerImpl.unregisterFenceAlarmListener();
    }

    /**
     * 得到当前经纬度
     */
    public TQLocation getCurrentLocation() {
        return traceManagerImpl.getCurrentLocation();
    }

    /**
     * 得到当前经纬度，以JSON方式返回
     */
    public JSONObject getCurrentLocationByJSON() {
        // Builds a flat JSON object from the current TQLocation, copying eight fields under the
        // same names as the TQLocation fields.
        JSONObject object = new JSONObject();
        TQLocation tqLocation = traceManagerImpl.getCurrentLocation();
        try {
            object.put("latitude", tqLocation.latitude);
            object.put("longitude", tqLocation.longitude);
            object.put("altitude", tqLocation.altitude);
            object.put("address", tqLocation.address);
            object.put("speed", tqLocation.speed);
            object.put("direction", tqLocation.direction);
            object.put("locType", tqLocation.locType);
            object.put("locTime", tqLocation.locTime);
        } catch (JSONException e) {
            // Because the JSONException is caught here, fields written before the failure stay and
            // the partial object is returned.
            e.printStackTrace();
        }
        return object;
    }
    /**
     * 获取指定位置最近的电子围栏集合
     */
    public List<FenceEntity> getBindingFencesMinimalDistance(MyPoint myPoint) {
        return traceManagerImpl.getBindingFencesMinimalDistance(myPoint);
    }
    /**
     * Each totals method looks up statistics for the task id currently held by TraceManagerImpl.
     */
    public long getTotalTime() {
        return traceManagerImpl.getCountTime(TraceManagerImpl.getInstance().getTaskId());
    }

    public int getTotalDistance() {
        // The cast narrows the value to int; a fractional distance is truncated toward zero, e.g.
        // 1234.9 becomes 1234.
        return (int) traceManagerImpl.getDistance(traceManagerImpl.getTaskId());
    }

    public int getTotalStep() {
        return traceManagerImpl.getSteps(traceManagerImpl.getTaskId());
    }

    public long getEffectiveTotalTime() {
        return traceManagerImpl.getEffectCountTime(traceManagerImpl.getTaskId());
    }

    public int getEffectiveTotalDistance() {
        // Applies the same int narrowing as getTotalDistance, here to the effective distance.
        return (int) traceManagerImpl.getEffectDistance(traceManagerImpl.getTaskId());
    }

}
