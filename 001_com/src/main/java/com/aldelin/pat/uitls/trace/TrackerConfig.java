/*
 * Reads the trace app key and root URL from the server config, then builds the trace SDK
 * configuration: a 3 s gather period, 10 s packing periods, and fence and step counting turned
 * off. It passes that configuration to the shared CommonTraceManager. If building or initialising
 * throws, the exception is caught and logged, so the caller gets no signal that setup failed.
 */
package com.aldelin.pat.uitls.trace;

import android.content.Context;

import com.aldelin.appcloud.trace.CommonTraceManager;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.uitls.ServerConfigManager;

/**
 * 足迹服务配置项
 */
public final class TrackerConfig {

  //云足迹应用key
  public static String getTraceAppKey() {
    return ServerConfigManager.getServerConfig().getTraceAPPKey();
  }

  //足迹根地址
  private static String getTraceRootUrl() {
    return ServerConfigManager.getServerConfig().getTraceUrl();
  }

  //获取云足迹时间轴统计url
  public static String getTraceByTimeUrl() {
    // Returns the root URL unchanged.
    return getTraceRootUrl();
  }

  public static void initTrackSdk(Context context) {
    //足迹服务配置
    try {
      TraceConfig config = new TraceConfig.Builder().setTraceRootUrl(getTraceRootUrl())
        .setGatherPeriod(3 * 1000)  //采点周期，单位毫秒, 3s
        .setGatherTracePackPeriod(10 * 1000)   //历史足迹打包周期，单位毫秒，10s
        .setCurrentTracePackPeriod(10 * 1000)  //实时足迹打包周期，单位毫秒，10s
        .setOpenFence(false)  //关闭电子围栏
        .setOpenStep(false)   //关闭计步功能
        .setAppKey(getTraceAppKey())
        .build();

      //初始化足迹服务
      CommonTraceManager.getInstance().initTraceService(context, config);
    } catch (Exception e) {
      // Logs only a fixed tag. The exception object is not passed to the logger.
      TQLogUtils.e("initTrackSdk");
    }
  }
}
