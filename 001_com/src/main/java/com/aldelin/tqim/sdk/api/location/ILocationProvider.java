package com.aldelin.tqim.sdk.api.location;

import android.content.Context;

/**
 * Description: 地址提供者接口。你近端仅需要在{@link #requestLocation(Context, Callback)} 方法中返回地址
 * 即可，并在{@link #openMap(Context, double, double, String)} 方法中实现进入地图页面查看地址详情的逻辑。
 */
public interface ILocationProvider {
    /**
     * Longitude comes before latitude here, and also in openMap.
     */
    interface Callback{
        void onSuccess(double longitude, double latitude, String addr);
    }

    void requestLocation(Context context, Callback callback);

    /**
     * Same longitude-then-latitude order as Callback.onSuccess, so the values can be passed
     * straight through.
     */
    void openMap(Context context, double longitude, double latitude, String addr);
}
