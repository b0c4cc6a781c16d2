/*
 * Runs AMap continuous location as a sticky foreground service and republishes each fix on the
 * default EventBus as a LocationMessageEvent, where GDLocationServiceManager and
 * LocationServiceDelegate receive it. onCreate builds the client with a 2 s default option; each
 * start command may swap in options from the OPTIONS extra and then starts location and the
 * foreground notification again. A bound client can loop a bundled raw audio clip at low volume
 * through MusicBinder. onDestroy tears down the client, the player, the foreground state and any
 * wake lock.
 */
package com.aldelin.appcloud.trace.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.aldelin.appcloud.trace.location.R;
import com.aldelin.appcloud.trace.model.LocationMessageEvent;
import com.aldelin.appcloud.trace.utils.GDNotificationUtils;
import com.aldelin.appcloud.trace.utils.LocLog;

import java.io.IOException;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 高德地图定位服务，后台定位
 */
public class GDLocationService extends Service implements AMapLocationListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "GDLocationService";
    /**
     * The same id is used for startForeground and for the AMap background-location notification,
     * so both refer to one notification.
     */
    private static int DEFAULT_NOTIFICATION_ID = 12149;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private PowerManager.WakeLock mWakeLock;
    private MediaPlayer mediaPlayer;

    public GDLocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that only forwards play and stop to this service.
        return new MusicBinder();
    }

    public class MusicBinder extends Binder {
        /**
         * 开始播放
         */
        public void play() {
            GDLocationService.this.play();
        }

        /**
         * 停止播放
         */
        public void stop() {
            GDLocationService.this.stop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The client starts with the fixed default option; options built from TraceConfig only
        // arrive later through onStartCommand.
        locationClient = new AMapLocationClient(GDLocationService.this);
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(this);
        // MediaPlayer.create returns an already prepared player, so play can start it directly.
        mediaPlayer = MediaPlayer.create(this, R.raw.ultrasonic);
        mediaPlayer.setOnCompletionListener(this);
        LocLog.openFileSave(false);
        LocLog.d(TAG, "loc:onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which skips the option update and keeps the
        // current options.
        if (intent != null
                && "com.aldelin.appcloud.trace.SET_LOCATION_OPTIONS".equals(intent.getAction())) {
            locationOption = intent.getParcelableExtra("OPTIONS");
            if (locationOption != null) {
                locationClient.setLocationOption(locationOption);
            }
        }
        LocLog.d("onStartCommand");
        // Runs on every start command, including repeated ones from setLocationOptions or
        // JobSchedulerService, so location and the foreground notification are started again each
        // time.
        startLocation();
        startForegroundService();
        return START_STICKY;
    }

    private void play() {
        LocLog.d("play");
        // Does nothing while already playing; otherwise it loops the clip on the music stream at
        // 10% volume.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(0.1f, 0.1f);
        }
    }

    private void stop() {
        // After stop the player must be prepared again before start works, so this keeps the next
        // play call usable.
        mediaPlayer.stop();
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LocLog.d("stop");
    }

    private void startForegroundService() {
        try {
            // Below API 18 an empty Notification is passed, otherwise a built notification is
            // shown; any exception from startForeground is printed and swallowed, leaving the
            // service in the background.
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(DEFAULT_NOTIFICATION_ID, new Notification());
            } else {
                // start foreground service with notification
                startForeground(DEFAULT_NOTIFICATION_ID, GDNotificationUtils.buildNotify(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        EventBus.getDefault().post(new LocationMessageEvent(aMapLocation));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is stopped before it is destroyed, and both references are cleared so nothing
        // uses the destroyed client.
        if (locationClient != null) {
            locationClient.stopLocation();    //停止定位
            locationClient.onDestroy();       //销毁定位客户端
            locationClient = null;
            locationOption = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        LocLog.d(TAG, "loc:onDestroy");
        releaseLock();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        // Together these request a fix every 2000 ms, continuously, with address lookup and a
        // 30000 ms network timeout.
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        // 可选，设置是否单次定位
        mOption.setOnceLocation(false);
        // 可选，设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        // From Jelly Bean on, AMap background location is enabled with the shared notification id,
        // in addition to the foreground state set by onStartCommand.
        locationClient.startLocation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            enableBackgroundLocation();
        }
    }

    /**
     * Acquire a partial wake lock
     */
    private synchronized void getLock(Context context) {
        // Creates and acquires a lock only if this service holds none; the timeout depends on the
        // local hour, e.g. at 14:00 the hour is 14 and the lock lasts 30000 ms, while at 03:00
        // (hours 0 to 6) it lasts 5000 ms.
        if (mWakeLock == null) {
            PowerManager powerMgr =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            //激活wakeLock
            mWakeLock =
                    powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, GDLocationService.class.getName());
            mWakeLock.setReferenceCounted(true);
            long interval;
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(System.currentTimeMillis());
            int hour = ca.get(Calendar.HOUR_OF_DAY);
            if (hour <= 23 && hour > 6) {
                interval = 30000;
            } else {
                interval = 5000;
            }
            // A timed acquire releases itself after the interval, so releaseLock may later find
            // the lock no longer held.
            mWakeLock.acquire(interval);
            LocLog.d(TAG, "loc:getLock " + interval + "ms");
            LocLog.d(TAG, "loc:getLock");
        }
    }

    /**
     * Release the wake lock
     */
    private synchronized void releaseLock() {
        if (mWakeLock != null) {
            // isHeld is checked first because a timed lock may already have expired, and releasing
            // an unheld reference-counted lock throws.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // Clearing the field lets a later getLock create a fresh lock.
            mWakeLock = null;
            LocLog.d(TAG, "loc:releaseLock");
        }
    }

    /**
     * 开启后台定位
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void enableBackgroundLocation() {
        Notification notification = GDNotificationUtils.buildNotify(this);
        locationClient.enableBackgroundLocation(DEFAULT_NOTIFICATION_ID, notification);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only logs whether the location client is still started.
        LocLog.d("onCompletion", "locationClient is started=" + locationClient.isStarted());
    }
}
