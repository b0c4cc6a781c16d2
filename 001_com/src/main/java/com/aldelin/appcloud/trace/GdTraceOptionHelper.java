/*
 * Builds AMap client options for continuous location from the current TraceConfig, mapping its
 * location mode and using its gather period as the request interval; returns null when no config
 * is set, so callers must handle a missing option object.
 */
package com.aldelin.appcloud.trace;

import com.amap.api.location.AMapLocationClientOption;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;

class GdTraceOptionHelper {

  public static AMapLocationClientOption getDefaultOption() {
    TraceConfig config = TraceManagerImpl.getInstance().getTraceConfig();
    if (config == null) {
      return null;
    }
    AMapLocationClientOption mOption = new AMapLocationClientOption();
    //设置定位模式
    switch (config.getLocationMode()) {
      case Hight_Accuracy:
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        break;
      case Battery_Saving:
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        break;
      case Device_Sensors:
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        break;
      // Any mode not matched above falls back to high accuracy.
      default:
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    }
    mOption.setGpsFirst(false);
    mOption.setHttpTimeOut(30000);
    // The gather period is passed unchanged to setInterval, which takes milliseconds.
    mOption.setInterval(config.getGatherPeriod());
    mOption.setNeedAddress(true);
    // 可选，设置是否单次定位
    mOption.setOnceLocation(false);
    // 可选，设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
    mOption.setOnceLocationLatest(false);
    // setLocationProtocol is static, so this changes the protocol for every AMap client in the
    // process, not just this option object.
    AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
    mOption.setSensorEnable(false);
    mOption.setWifiScan(true);
    mOption.setLocationCacheEnable(true);
    mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
    return mOption;
  }
}
