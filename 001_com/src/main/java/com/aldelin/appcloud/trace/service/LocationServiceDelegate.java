/*
 * Process-wide singleton that starts and stops GDLocationService plus its JobSchedulerService and
 * fans out each fix to any number of listeners. startService registers on the default EventBus, so
 * onLocationMessageEvent converts each LocationMessageEvent to a WGSLocation, caches it and calls
 * the listeners in the order they were added. stopService stops both services and unregisters;
 * tryStopService does so only when no listeners remain. getInstance must run before the service
 * methods, which use the static context it sets.
 */
package com.aldelin.appcloud.trace.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.aldelin.appcloud.trace.model.LocationMessageEvent;
import com.aldelin.appcloud.trace.model.WGSLocation;
import com.aldelin.appcloud.trace.utils.GDConvertUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationServiceDelegate {

    /**
     * A plain list: adding the same listener twice makes it notified twice, and remove drops only
     * one occurrence.
     */
    private List<LocationListener> listeners = new ArrayList<>();
    /**
     * Null until the first event after startService; stopService does not clear it.
     */
    private WGSLocation currentLocation;


    private LocationServiceDelegate() {
    }

    @Subscribe
    public void onLocationMessageEvent(LocationMessageEvent event) {
        currentLocation = GDConvertUtil.convert(event.getLocation());
        // A copy, since a listener may remove itself inside onLocationChanged.
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(currentLocation);
        }
    }

    public void addLocationListener(LocationListener locationListener) {
        listeners.add(locationListener);
    }

    public void removeLocationListener(LocationListener locationListener) {
        listeners.remove(locationListener);
    }

    private static Context mContext;

    public static LocationServiceDelegate getInstance(Context context) {
        // Each call overwrites the static context with the application context, so no activity is
        // held; the instance itself is created once by SingletonHolder.
        mContext = context.getApplicationContext();
        return SingletonHolder.mInstance;
    }

    public void startService() {
        Intent intent = new Intent(mContext, GDLocationService.class);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mContext.startService(intent);
        } else {
            // startForegroundService returns null when the service cannot be found; a plain start
            // is then tried.
            ComponentName result = mContext.startForegroundService(intent);
            if (result == null) {
                mContext.startService(intent);
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //start JobScheduler
            startJobService(mContext);
        }
        // The isRegistered check keeps repeated startService calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void startJobService(Context context) {
        Intent jobService = new Intent(context, JobSchedulerService.class);
        context.startService(jobService);
    }

    public void tryStopService() {
        // Remove the caller's own listener before calling this, or it still counts and the
        // services keep running.
        if (listeners.size() == 0) {
            stopService();
        }
    }


    public void stopService() {
        Intent intent = new Intent(mContext, GDLocationService.class);
        mContext.stopService(intent);

        //停止jobScheduler
        Intent jobService = new Intent(mContext, JobSchedulerService.class);
        mContext.stopService(jobService);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Scans the running services for GDLocationService by fully qualified class name; false when
     * it is not listed.
     */
    public boolean isServerRunning() {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (GDLocationService.class.getName().equals(info.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * The instance is built when this holder class is first initialized, which the JVM does
     * exactly once, so getInstance needs no locking.
     */
    private static class SingletonHolder {
        private static final LocationServiceDelegate mInstance = new LocationServiceDelegate();
    }

    public WGSLocation getCurrentLocation() {
        return currentLocation;
    }

    public interface LocationListener {
        void onLocationChanged(WGSLocation location);
    }
}
