/*
 * Receives a remote stream from a media server over WebRTC. When the peer connection is built, it
 * adds receive-only video and audio transceivers according to two flags and lets a RemoteMedia
 * attach the incoming video track. When an offer is ready, the local SDP is posted with the stream
 * URL through MediaServerApi. A JSON reply with code 0 and an "sdp" field is rewritten by
 * SdpUtils.convertAnswerSdp and applied as the answer through createAnswerInternal. The flags are
 * read only when the connection is created, and the URL only when the offer is sent.
 */
package com.aldelin.rtc.sdk.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aldelin.rtc.sdk.api.MediaServerApi;
import com.aldelin.rtc.sdk.utils.SdpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;

/**
 * 媒体播放器
 */
public class MediaPlayer extends RtcMedia {
    private static final String TAG = "MediaPlayer";


    /**
     * 拉流地址
     */
    private String streamUrl;
    /**
     * 是否启用视频流接收
     */
    private boolean enableVideo = true;
    /**
     * 是否启用音频流接收
     */
    private boolean enableAudio = true;

    /**
     * Gets the received video track on each bind and is closed together with this player.
     */
    private RemoteMedia remoteMedia;
    /**
     * Package-private and created on the first offer if still null, then reused for later offers.
     */
    MediaServerApi mediaServerApi;

    public MediaPlayer(Context applicationContext) {
        super(applicationContext);
    }

    public void setMedia(RemoteMedia remoteMedia) {
        this.remoteMedia = remoteMedia;
    }

    public RemoteMedia getMedia() {
        return remoteMedia;
    }


    @Override
    protected void createPeerConnectionInternal() {
        super.createPeerConnectionInternal();
        // Everything below is skipped when the base call leaves no connection.
        if (peerConnection != null) {
            // Example: enableVideo false and enableAudio true adds only an audio transceiver, so
            // RemoteMedia later finds no video track to bind.
            if (enableVideo) {
                peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
            }
            if (enableAudio) {
                peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
            }
            if (remoteMedia != null) {
                // Bound here, once the transceivers exist, and bound again in onStart.
                remoteMedia.bindVideoTrack(peerConnection);

            }
        }
    }

    @Override
    protected void onCreateOffer() {
        sendOfferSDP();
    }

    /**
     * 推送本地SDP到远程
     */
    protected void sendOfferSDP() {
        if (mediaServerApi == null) {
            mediaServerApi = new MediaServerApi();
        }
        // A null or empty URL returns before any request, so no answer is ever applied to this
        // connection.
        if (TextUtils.isEmpty(streamUrl)) {
            Log.e(TAG, "streamUrl 为空，不要为空的流创建一个MediaPlayer，确认有流再进行拉流的逻辑");
            return;
        }
        Log.e(TAG, "streamUrl is " + streamUrl);
        mediaServerApi.playStream(streamUrl, localDescription.description, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "push网络请求失败，" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "mediaServer api post success");
                try {
                    // A body that parses to no JSON object is reported with the raw text and stops
                    // here.
                    String result = response.body().string();
                    JSONObject resJOB = JSONObject.parseObject(result);
                    if (resJOB == null) {
                        reportError("媒体服务器拉流未通过：" + result);
                        return;
                    }
                    int resCode = resJOB.getIntValue("code");
                    // fastjson's getIntValue gives 0 for a missing key. So {"code":0,"sdp":"..."}
                    // and also {"sdp":"..."} proceed, while {"code":1,"sdp":"..."} or a reply
                    // without "sdp" goes to the else branch.
                    if (resCode == 0 && resJOB.containsKey("sdp")) {
                        reportError("媒体服务器拉流请求通过：" + result);
                        String remoteSDP = resJOB.getString("sdp");
                        // The server SDP is adjusted against the local offer before it becomes the
                        // ANSWER description.
                        remoteSDP = SdpUtils.convertAnswerSdp(localDescription.description, remoteSDP);
                        SessionDescription remoteSD = new SessionDescription(SessionDescription.Type.ANSWER, remoteSDP);
                        createAnswerInternal(remoteSD);
                    } else {
                        reportError("媒体服务器拉流未通过：" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-binding on start attaches the sinks to the video track of the current connection.
        if (remoteMedia != null) {
            remoteMedia.bindVideoTrack(peerConnection);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }


    @Override
    public void onAddStream(MediaStream mediaStream) {
        super.onAddStream(mediaStream);
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        super.onRemoveStream(mediaStream);
    }

    @Override
    public void close() throws IOException {
        // The base is closed first, then the RemoteMedia, which disposes its video track.
        super.close();
        if (remoteMedia != null) {
            remoteMedia.close();
        }
    }
}
