package com.aldelin.rtc.sdk.api;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.SDKCache;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MediaServerApi {

    private static final String TAG = "MediaServer";
    private String publishUrl = "/media/api/rtc/v1/publish/";
    private String playUrl = "/media/api/rtc/v1/play/";
    /**
     * Read once at construction, so a later change to SDKCache.options is not seen by an existing
     * instance.
     */
    private String host = SDKCache.options.serverIp;
    private int port = SDKCache.options.serverPort;
    private boolean openSSL = SDKCache.options.openSSL;
    private boolean useServerAddressParam = SDKCache.options.useServerAddressParam;
    private static final String CODEC_AV1 = "AV1";
    private static final String CODEC_H264 = "H264";

    public String publishStream(String roomId, String uid, String sdp, Callback callback) {
        SupportVideoCodec videoCodec = null;
        // AV1 is tested first, so an SDP that offers both codecs publishes as AV1. With neither
        // codec, videoCodec stays null and no codec parameter is added, but the request is still
        // sent.
        if(sdp.contains(CODEC_AV1)){
            videoCodec = SupportVideoCodec.AV1;
        }else if(sdp.contains(CODEC_H264)){
            videoCodec = SupportVideoCodec.H264;
        }else{
            Log.e(TAG, "注意：不支持的媒体格式，请使用H264或者AV1");
        }
        return publishStream(roomId,uid,sdp,videoCodec,callback);
}

    private String publishStream(String roomId, String uid, String sdp, SupportVideoCodec videoCodec,Callback callback) {
        Log.e(TAG,"mediaServer 请求发出");
        StringBuilder urlParamBuilder = new StringBuilder();
        if(useServerAddressParam){
            urlParamBuilder.append("&eip=");
            urlParamBuilder.append(host);
            urlParamBuilder.append("&port=");
            urlParamBuilder.append(port);
        }
        String url = (openSSL ? "https" : "http") + "://" + host + ":" + port + publishUrl ;
        String streamurl = "webrtc://" + host + ":" + port + "/" + roomId + "/" + uid;
        if(videoCodec==SupportVideoCodec.AV1){
            urlParamBuilder.append("&codec=av1");
        }
        // Each parameter is added with a leading '&', and the first '&' is dropped here. For
        // example, with the address flag on, host H, port 1985 and AV1,
        // '&eip=H&port=1985&codec=av1' becomes 'eip=H&port=1985&codec=av1'. That string is
        // appended after '?' to both URLs.
        if(urlParamBuilder.length() > 0){
            urlParamBuilder.deleteCharAt(0);
            url += "?" + urlParamBuilder.toString();
            streamurl += "?" + urlParamBuilder.toString();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            json.put("api", url);
            json.put("streamurl", streamurl);
            json.put("sdp", sdp);
            String message = json.toJSONString();
            RequestBody requestBody = RequestBody.create(message, mediaType);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = RtcClient.getInstance().getOkHttpClient().newCall(request);
            call.enqueue(callback);
        }catch (Exception e){
            // A URL that OkHttp rejects throws while the request is built. The exception is only
            // printed, the callback is not called, and the stream URL is still returned.
            e.printStackTrace();
        }
        return streamurl;
    }


    public void playStream(String streamurl, String sdp, Callback callback){
        String url = (openSSL ? "https" : "http") + "://" + host + ":" + port + playUrl;

        // Copies everything from '?' onward. A stream URL returned by publishStream therefore
        // sends the same eip, port and codec parameters to the play endpoint.
        if(streamurl!=null && streamurl.contains("?")){
            String param = streamurl.substring(streamurl.indexOf("?"));
            url += param;

        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            json.put("api", url);
            json.put("streamurl", streamurl);
            json.put("sdp", sdp);
            String message = json.toJSONString();
            RequestBody requestBody = RequestBody.create(message, mediaType);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = RtcClient.getInstance().getOkHttpClient().newCall(request);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum SupportVideoCodec{
      H264,  AV1
    }
}
