/*
 * Sends the room REST requests, which create, delete and look up a room, to the server named in
 * SDKCache.options. Those settings are copied when the instance is built. Each method composes the
 * URL and enqueues the call on the RtcClient OkHttp client. Response handling is left to the given
 * Callback, which OkHttp runs on its own callback thread.
 */
package com.aldelin.rtc.sdk.api;

import android.util.Log;

import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.SDKCache;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

public class RoomServerApi {

    private static final String TAG = "RoomServer";
    private String createRoomUrl = "/webrtc/api/room/";
    private String deleteRoomUrl = "/webrtc/api/room/%s";
    private String getRoomUrl = "/webrtc/api/room/%s";
    private String host = SDKCache.options.serverIp;
    private int port = SDKCache.options.serverPort;
    private boolean openSSL = SDKCache.options.openSSL;


    public void createRoom(String uid, String masterSecret, Callback callback) {
        Log.e(TAG,"roomServer 请求发出");
        // Form fields use addEncoded, so uid and masterSecret go out as given, without further URL
        // encoding. The room name is always 'live'.
        String url = (openSSL ? "https" : "http") + "://" + host + ":" + port + createRoomUrl + "/";
        try {
            FormBody.Builder builder = new FormBody.Builder();
            builder.addEncoded("roomName", "live");
            builder.addEncoded("uid", uid);
            builder.addEncoded("masterSecret", masterSecret);
            FormBody formBody = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            Call call = RtcClient.getInstance().getOkHttpClient().newCall(request);
            call.enqueue(callback);
        } catch (Exception e) {
            // An exception while building the request, such as a URL that OkHttp rejects, is only
            // printed, and the callback is not invoked. The same holds for the other two methods.
            e.printStackTrace();
        }
    }

    public void deleteRoom(String roomId, String masterSecret, Callback callback) {


        Log.e(TAG,"roomServer 请求发出");
        // The room id fills the %s of the path; room 'r9' gives '/webrtc/api/room/r9'. The
        // masterSecret from room creation travels in a form body on the DELETE.
        String url = (openSSL ? "https" : "http") + "://" + host + ":" + port + String.format(deleteRoomUrl, roomId);
        try {
            FormBody.Builder builder = new FormBody.Builder();
            builder.addEncoded("masterSecret", masterSecret);
            FormBody formBody = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .delete(formBody)
                    .build();
            Call call = RtcClient.getInstance().getOkHttpClient().newCall(request);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void findRoom(String roomId, Callback callback) {

        Log.e(TAG,"roomServer 请求发出");
        String url = (openSSL ? "https" : "http") + "://" + host + ":" + port + String.format(getRoomUrl, roomId);
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Call call = RtcClient.getInstance().getOkHttpClient().newCall(request);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
