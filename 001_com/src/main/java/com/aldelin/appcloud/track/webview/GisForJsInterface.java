/*
 * Builds a JSON string from the static CurrentLocation fields for page scripts that call this
 * bridge object. Values are read at call time, so the page gets whatever the location code stored
 * last.
 */
package com.aldelin.appcloud.track.webview;

import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.aldelin.appcloud.track.model.CurrentLocation;

/**
 * Gis H5 插件原生交互接口
 *
 */

public class GisForJsInterface {

    /**
     * Bridge calls from page scripts arrive on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public String getCurrLocation() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("longitude", CurrentLocation.longitude);
        jsonObject.addProperty("latitude", CurrentLocation.latitude);
        jsonObject.addProperty("address", CurrentLocation.address);
        jsonObject.addProperty("locTime", CurrentLocation.locTime);

        jsonObject.addProperty("locTime", CurrentLocation.locTime);//定位回调时间
        jsonObject.addProperty("direction", CurrentLocation.direction);//手机移动方向，东南西北方向
        jsonObject.addProperty("speed", CurrentLocation.speed);//移动速度
        return jsonObject.toString();
    }

}
