/*
 * Wraps an AMap location client to get one address-resolved fix and report it to a listener in
 * both AMap (GCJ02) and WGS-84 coordinates. Callers chain useOnce, useSimple and setListener, then
 * call requestLocation. The client's callback decides whether the fix is good enough, restarts the
 * client up to three more times if it is not, and then delivers exactly one result. The busy flag
 * and retry counter are shared between requestLocation, the callback and stopLocation, and are
 * reset once a result is delivered.
 */
package com.aldelin.pat.uitls.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.aldelin.appcloud.track.util.GPSUtil;

public class LocationProvider {

    private static final String TAG = "LocationProvider";

    public interface LocationResultListener {

        /***
         * 定位结果回调
         * @param isReGeocodeSuccess 反地理编码是否成功
         * @param city 城市（市级）
         * @param district 区县
         * @param address 详细地址
         * @param latLng 经纬度-高德坐标
         * @param wgsLatLng 经纬度-国际标准坐标
         */
        void onLocationResult(boolean isReGeocodeSuccess, String city, String district,
            String address, double[] latLng, double[] wgsLatLng);
    }

    private boolean mUseSimple = false;//简单定位：仅以错误码判断定位是否成功，不要求城市
    /**
     * When true, the callback destroys and nulls the client after delivering its first result.
     */
    private boolean mUseOnce = false;
    /**
     * Counts restarts for the current request. It is compared against mRetryMaxCount, so a request
     * makes at most four attempts: the first start plus three retries.
     */
    private int mRetry = 0;
    private boolean mRequesting = false;
    private final int mRetryMaxCount = 3;
    private AMapLocationClient mLocationClient;
    private LocationResultListener mListener;

    private LocationProvider(Context context) {
        // Uses the application context so the client does not hold on to the caller's context.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationOption(getLocationOption());
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * Each call builds a new provider with its own client, so the busy flag and retry count are
     * never shared between providers.
     */
    public static LocationProvider get(Context context) {
        return new LocationProvider(context);
    }

    public LocationProvider useOnce(boolean useOnce) {
        this.mUseOnce = useOnce;
        return this;
    }

    public LocationProvider useSimple(boolean useSimple) {
        this.mUseSimple = useSimple;
        return this;
    }

    public LocationProvider setListener(LocationResultListener listener) {
        this.mListener = listener;
        return this;
    }

    public void requestLocation() {
        // This flag is cleared in the location callback or by stopLocation, so requests stay
        // ignored until a result arrives or the request is stopped.
        if (mRequesting) {
            Log.d(TAG, "已有定位请求正在执行...");
            return;
        }
        mRequesting = true;
        mLocationClient.startLocation();
    }

    private void retryRequestLocation() {
        // Does not touch mRequesting, so the original request still counts as in progress during
        // retries.
        Log.d(TAG, "request location failure retry " + (mRetry + 1) + " times");
        mRetry++;
        mLocationClient.startLocation();
    }

    public void stopLocation() {
        mRetry = 0;
        mRequesting = false;
        if (mLocationClient == null)
            return;
        mLocationClient.stopLocation();
    }

    private void destroyLocation() {
        if (mLocationClient == null)
            return;
        mLocationClient.onDestroy();
        mLocationClient = null;
    }

    public void destroy() {
        destroyLocation();
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                double[] latLng;
                String city = loc.getCity();
                boolean isReGeocodeSuccess = loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
                // In simple mode a fix is retried only on a non-success error code. Otherwise it
                // is retried whenever the city is empty, even if the error code is success.
                boolean requestRetry = mUseSimple
                    ? !isReGeocodeSuccess
                    : TextUtils.isEmpty(city);
                if (requestRetry) {
                    // Once retries are used up (mRetry is 3), the last fix is still delivered, but
                    // it is flagged as unsuccessful.
                    isReGeocodeSuccess = false;
                    if (mRetry < mRetryMaxCount) {
                        retryRequestLocation();
                        return;
                    }
                }
                if (mListener != null) {
                    //高德坐标转国际标准坐标
                    latLng = GPSUtil.otherToSystem(loc.getLongitude(), loc.getLatitude(), "GCJ02");
                    // The fifth argument holds the raw AMap coordinates with longitude first, then
                    // latitude. The sixth argument holds the converted WGS-84 pair.
                    mListener.onLocationResult(isReGeocodeSuccess, city, loc.getDistrict(),
                        loc.getAddress(), new double[] { loc.getLongitude(), loc.getLatitude() },
                        latLng);
                }
            } else {
                Log.d(TAG, "定位失败，loc is null");
                if (mListener != null) {
                    mListener.onLocationResult(false, null, null, null, null, null);
                }
            }
            mRetry = 0;
            mRequesting = false;
            // Reached for both a delivered fix and a null location. Resets the counters and stops
            // the client so the next requestLocation starts cleanly.
            stopLocation();
            if (mUseOnce) {
                destroy();
            }
        }
    };

    private AMapLocationClientOption getLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        option.setGpsFirst(false);//设置是否优先返回GPS定位结果
        option.setHttpTimeOut(10000);//设置网络请求超时时间
        option.setInterval(2000);//设置定位间隔,单位毫秒
        option.setNeedAddress(true);//设置是否返回地址信息
        option.setOnceLocation(true);//设置是否单次定位
        option.setOnceLocationLatest(false);//单次定位时，是否等待GPS结果
        // This setter is static, so the HTTP protocol choice applies to every AMap client in the
        // process, not just this one.
        AMapLocationClientOption.setLocationProtocol(
            AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);//设置是否使用传感器
        option.setWifiScan(true); //设置是否开启wifi扫描
        option.setLocationCacheEnable(true); //设置是否使用缓存定位
        return option;
    }
}
