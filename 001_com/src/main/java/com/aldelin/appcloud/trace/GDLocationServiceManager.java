/*
 * Starts, reconfigures and stops GDLocationService together with the JobSchedulerService that
 * restarts it, and consumes the AMap fixes that the service posts on the default EventBus.
 * startLocationService registers this object on the bus before starting the services, and
 * stopLocationService unregisters it, so onLocationMessageEvent only runs between those two calls.
 * Each good fix is converted from GCJ-02 to WGS-84, cached in the static CurrentLocation fields
 * and passed to TraceCorrectAlgorithm, then forwarded to the optional LocationListener. The single
 * locServiceIntent is reused by the start, stop and option calls.
 */
package com.aldelin.appcloud.trace;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.aldelin.appcloud.trace.model.LocationMessageEvent;
import com.aldelin.appcloud.trace.service.GDLocationService;
import com.aldelin.appcloud.trace.service.JobSchedulerService;
import com.aldelin.appcloud.trace.service.LocationListener;
import com.aldelin.appcloud.trace.utils.GDConvertUtil;
import com.aldelin.appcloud.trace.utils.LocLog;
import com.aldelin.appcloud.track.TraceCorrectAlgorithm;
import com.aldelin.appcloud.track.model.CurrentLocation;
import com.aldelin.appcloud.track.model.LocationFullData;
import com.aldelin.appcloud.track.sdk.ILocationServiceManager;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.step.StepSensorPedometer;
import com.aldelin.appcloud.track.step.TrackStepCountService;
import com.aldelin.appcloud.track.util.GPSUtil;
import com.aldelin.appcloud.track.util.ServiceUtils;
import com.aldelin.appcloud.track.util.TraceLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GDLocationServiceManager implements ILocationServiceManager {

  private static final String TAG = "GDLocationServiceMgr";
  /**
   * Shared by start, stop and setLocationOptions; only its target class is reset each time, so an
   * action or OPTIONS extra put on it by setLocationOptions stays on it and is sent again by later
   * startLocationService calls.
   */
  private Intent locServiceIntent;

  private LocationListener listener;

  public GDLocationServiceManager() {
    locServiceIntent = new Intent();
  }

  /**
   * Called by the bus for each LocationMessageEvent from GDLocationService.onLocationChanged;
   * handleLocation runs first, so when the error code is 0 CurrentLocation already holds the new
   * fix by the time the listener is called.
   */
  @Subscribe public void onLocationMessageEvent(LocationMessageEvent event) {
    AMapLocation location = event.getLocation();
    handleLocation(location);
    if (listener != null) {
      listener.onLocationChanged(GDConvertUtil.convert(location));
    }
  }

  @Override public void startLocationService(Context context) {
    if (!EventBus.getDefault().isRegistered(this)) {
      // The isRegistered check keeps repeated starts from registering twice, which EventBus
      // rejects with an exception.
      EventBus.getDefault().register(this);
    }
    TraceLog.e(TAG, "startLocationService register" + " local broadcast" + " receiver");
    //启动定位服务
    locServiceIntent.setClass(context, GDLocationService.class);
    // From Android O on, a background app must use startForegroundService, and GDLocationService
    // then calls startForeground in its onStartCommand.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      context.startService(locServiceIntent);
    } else {
      context.startForegroundService(locServiceIntent);
    }
    // The job service is started only on API 22 and later; it schedules the periodic job that
    // restarts GDLocationService if it dies.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      //start JobScheduler
      startJobService(context);
    }
  }

  @Override public void stopLocationService(Context context) {
    //停止jobScheduler
    Intent jobService = new Intent(context, JobSchedulerService.class);
    // The job service is stopped before the location service; GDLocationService.onDestroy then
    // stops and destroys the AMap client.
    context.stopService(jobService);
    //停止定位服务
    locServiceIntent.setClass(context, GDLocationService.class);
    context.stopService(locServiceIntent);
    // Unregistering means no further fixes reach handleLocation or the listener after a stop.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    TraceLog.e(TAG, "stopLocationService" + " unregister local broadcast receiver");
  }

  private void startJobService(Context context) {
    Intent jobService = new Intent(context, JobSchedulerService.class);
    context.startService(jobService);
  }

  /**
   * Set location client options
   */
  public void setLocationOptions(Context context, AMapLocationClientOption options) {
    locServiceIntent.setClass(context, GDLocationService.class);
    // The action string must match the one GDLocationService.onStartCommand checks, or the OPTIONS
    // extra is ignored; an already running service receives this as a new start command.
    locServiceIntent.putExtra("OPTIONS", options);
    locServiceIntent.setAction("com.aldelin.appcloud.trace.SET_LOCATION_OPTIONS");
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      context.startService(locServiceIntent);
    } else {
      context.startForegroundService(locServiceIntent);
    }
  }

  /**
   * Scans the running services and matches GDLocationService by fully qualified class name;
   * returns false when it is not listed.
   */
  @Override public boolean isServiceRunning(Context context) {
    boolean isRunning = false;
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> serviceList =
        activityManager.getRunningServices(Integer.MAX_VALUE);
    for (ActivityManager.RunningServiceInfo info : serviceList) {
      if (GDLocationService.class.getName().equals(info.service.getClassName())) {
        isRunning = true;
        break;
      }
    }
    return isRunning;
  }

  /**
   * Only one listener is held; a new call replaces the previous one, and null turns forwarding
   * off.
   */
  public void setLocationListener(LocationListener listener) {
    this.listener = listener;
  }

  /**
   * 获取最新的gps信息
   */
  private void handleLocation(final AMapLocation aMapLocation) {
    TraceLog.openFileSave(false);
    TraceLog.d("onReceiveLocation " + " 高德定位被回调了！aMapLocation= " + aMapLocation);
    LocLog.d("loc:location" + aMapLocation);
    // A null fix is only logged; a fix with a non-zero error code is dropped without touching the
    // cache or the correction algorithm.
    if (null == aMapLocation) {
      return;
    } else if (aMapLocation.getErrorCode() == 0) {
      // AMap reports GCJ-02 coordinates; the converted array keeps the argument order, index 0
      // longitude and index 1 latitude.
      double[] wgs84Loc = GPSUtil.otherToSystem(aMapLocation.getLongitude(),
          aMapLocation.getLatitude(), "GCJ02");
      double wgs84Lat = wgs84Loc[1];
      double wgs84Lng = wgs84Loc[0];
      //缓存定位点
      CurrentLocation.taskId = TraceManagerImpl.getInstance().getTaskId();
      CurrentLocation.locTime = System.currentTimeMillis();
      CurrentLocation.latitude = wgs84Lat;
      CurrentLocation.longitude = wgs84Lng;
      CurrentLocation.locType = aMapLocation.getLocationType();
      CurrentLocation.address = aMapLocation.getAddress();
      CurrentLocation.speed = aMapLocation.getSpeed();// 速度
      CurrentLocation.altitude = aMapLocation.getAltitude();// 海拔高度；

      /** 定位点前置处理和门闩校验*/
      LocationFullData rawData = new LocationFullData();
      rawData.setAddress(aMapLocation.getAddress());
      rawData.setAltitude(aMapLocation.getAltitude());
      rawData.setLatitude(wgs84Lat);
      rawData.setLocTime(System.currentTimeMillis());
      rawData.setLocType(aMapLocation.getLocationType());
      rawData.setLongitude(wgs84Lng);
      rawData.setSpeed(aMapLocation.getSpeed());
      // TraceCorrectAlgorithm gets its own LocationFullData built from the same WGS-84 values; its
      // time is read again, so it can differ from CurrentLocation.locTime by a few milliseconds.
      TraceCorrectAlgorithm.addLocation(rawData);
    }
  }

  /**
   * 权限跳转
   */
  @TargetApi(Build.VERSION_CODES.M)
  public void applyIgnoringBatteryOptimizations() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }
    // Uses the application context from TraceManagerImpl, so the settings screen is launched
    // outside any activity and therefore needs FLAG_ACTIVITY_NEW_TASK.
    Context applicationContext = TraceManagerImpl.getInstance().getContext().getApplicationContext();
    String packageName = applicationContext.getPackageName();
    PowerManager pm = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
    boolean isIgnoring = pm.isIgnoringBatteryOptimizations(packageName);
    // Asks only when the package is not already exempt from battery optimization; a failure to
    // launch the screen is printed and ignored.
    if (!isIgnoring) {
      Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(Uri.parse("package:" + packageName));
      try {
        applicationContext.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 是否经过步数关联校验判断
   **/
  private boolean isDistanceRelationStepSensorForRunWalking() {
    // True only when a trace is running, the run type is 1, the device is KitKat or later,
    // TrackStepCountService is running, a step sensor was found and TraceCorrectAlgorithm already
    // has a last location; the checks stop at the first false one.
    return TraceManagerImpl.getInstance().isStartTrace()
        && TraceManagerImpl.getInstance().getRunType() == 1
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && ServiceUtils.isServiceRunning(TraceManagerImpl.getInstance().getContext(),
        TrackStepCountService.class.getName()) && StepSensorPedometer.isStepSensor
        && null != TraceCorrectAlgorithm.lastMyLocation;
  }
}
