/*
 * Keeps GDLocationService alive with a periodic JobScheduler job. A plain start command schedules
 * job id 1 to repeat every 15 minutes and survive reboots; each job run checks the running
 * services and restarts GDLocationService if it is missing. The started flag separates the
 * instance started by GDLocationServiceManager or LocationServiceDelegate from instances the
 * system only binds to run the job, which decides what onDestroy stops.
 */
package com.aldelin.appcloud.trace.service;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.aldelin.appcloud.trace.utils.LocLog;

import java.util.List;

/**
 * JobScheduler服务，负责唤醒启动GDLocationService服务
 */
public class JobSchedulerService extends JobService {

  private static final String TAG = "JobSchedulerService";
  //执行的间隔事件
  private static final long JOB_INTERVAL = 15 * 60 * 1000L;
  /**
   * Always 1, so each schedule call replaces the same job instead of adding another.
   */
  private int jobWakeUpId = 1;
  /** Set when this instance was started, not only bound by the system to run the job. */
  private boolean started;

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    started = true;
    startJob();
    return START_STICKY;
  }

  private void startJob() {
    JobInfo.Builder jobBuilder =
        new JobInfo.Builder(jobWakeUpId, new ComponentName(this, JobSchedulerService.class));
    // 15 * 60 * 1000 = 900000 ms, the platform's minimum period for periodic jobs.
    jobBuilder.setPeriodic(JOB_INTERVAL);
    // The scheduler rejects a persisted job unless the app holds the RECEIVE_BOOT_COMPLETED
    // permission.
    jobBuilder.setPersisted(true);
    jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
    JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
    jobScheduler.schedule(jobBuilder.build());
    LocLog.d(TAG, "loc:startJobScheduler");
  }

  @Override public boolean onStartJob(JobParameters jobParameters) {
    boolean serviceAlive = isServiceAlive(GDLocationService.class);
    LocLog.d(TAG, "loc:onStartJob. serviceAlive=" + serviceAlive);
    if (!serviceAlive) {
      Intent intent = new Intent(getApplicationContext(), GDLocationService.class);
      // On API 26 and later a foreground start is tried first; if it throws, a plain start is
      // tried instead.
      if (Build.VERSION.SDK_INT < 26) {
        startService(intent);
      } else {
        try {
          startForegroundService(intent);
        } catch (Exception e) {
          LocLog.d("JobSchedulerService:startForegroundService", e.getMessage());
          startService(intent);
        }
      }
    }
    // false tells the scheduler the work is already done, so jobFinished is never needed.
    return false;
  }

  @Override public boolean onStopJob(JobParameters params) {
    Intent intent = new Intent(getApplicationContext(), GDLocationService.class);
    stopService(intent);
    // When the system stops the job, the location service is stopped too, and true asks for the
    // job to be rescheduled.
    return true;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Intent intent = new Intent(getApplicationContext(), GDLocationService.class);
    // Destroying a started instance also stops the location service. An instance only bound to run
    // the job leaves it running, as onStartJob may just have started it.
    if (started) {
      stopService(intent);
    }
  }

  /**
   * Matches by fully qualified class name against each running service the system reports.
   */
  private boolean isServiceAlive(Class service) {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> runningServiceInfoList =
        am.getRunningServices(Integer.MAX_VALUE);
    for (ActivityManager.RunningServiceInfo info : runningServiceInfoList) {
      if (service.getName().equals(info.service.getClassName())) {
        return true;
      }
    }
    return false;
  }
}
