/*
 * Publishes local audio and camera video to a media server. When the connection is built, it adds
 * a send-only transceiver for the camera track (if LocalMedia yields one) and always one for
 * audio. On an offer, it posts the SDP with room id and uid through MediaServerApi.publishStream,
 * keeps the URL that call returns, and applies a successful reply as the answer after
 * SdpUtils.convertAnswerSdp. The camera source is started from prepare on SDKCache.executor and
 * again in onStart, and stopped in stop. localMedia must be set before the connection is created,
 * and stop or onStart run before close clears it.
 */
package com.aldelin.rtc.sdk.media;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aldelin.rtc.sdk.SDKCache;
import com.aldelin.rtc.sdk.api.MediaServerApi;
import com.aldelin.rtc.sdk.utils.SdpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

/**
 * 推流
 */
public class MediaPublisher extends RtcMedia {
    private static final String TAG = "SRSPublisher";

    /**
     * Together with uid, this is sent with every publish request and is set by the constructor or
     * setRoomInfo.
     */
    private String roomId;
    private String uid;

    private String videoCodec;

    private LocalMedia localMedia;
    MediaServerApi mediaServerApi;


    /**
     * Set true after a successful base start and false after stop.
     */
    protected boolean enableVideoCall = false;
    private String streamUrl;

    public MediaPublisher(Context applicationContext) {
        super(applicationContext);
    }

    public MediaPublisher(Context applicationContext, String roomId, String uid) {
        super(applicationContext);
        this.roomId = roomId;
        this.uid = uid;
    }

    public void setRoomInfo(String roomId, String uid) {
        this.roomId = roomId;
        this.uid = uid;
    }


    public void setMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public LocalMedia getMedia() {
        return localMedia;
    }

    /**
     * Both toggles do nothing while no LocalMedia is set.
     */
    public void setAudioEnabled(boolean enable) {
        if (localMedia != null) {
            localMedia.setAudioEnabled(enable);
        }
    }

    public void setVideoEnable(boolean enable) {
        if (localMedia != null) {
            localMedia.setVideoEnabled(enable);
        }
    }

    public void switchCamera() {
        if (localMedia != null) {
            // Passes the base class's isError flag through to LocalMedia.
            localMedia.switchCamera(isError);
        }
    }

    @Override
    protected void createPeerConnectionInternal() {
        super.createPeerConnectionInternal();
        boolean enableVideoCall = this.enableVideoCall;
        // Without a camera there is no video track, and only audio is published.
        VideoTrack videoTrack = localMedia.createVideoTrack(peerConnectionFactory);
        if (videoTrack != null) {
            peerConnection.addTransceiver(videoTrack,
                    new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY));
        }
        // Audio is added unconditionally as a send-only transceiver, so an audio-only publish
        // still has one track.
        peerConnection.addTransceiver(localMedia.createAudioTrack(peerConnectionFactory),
                new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY));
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
        // The URL is stored as soon as publishStream returns, before the server replies, so
        // getStreamUrl gives it even when the publish is later rejected.
        this.streamUrl = mediaServerApi.publishStream(roomId, uid, localDescription.description, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "push网络请求失败，" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "mediaServer api post success");
                try {
                    String result = response.body().string();
                    JSONObject resJOB = JSONObject.parseObject(result);
                    // A body that parses to no JSON object is reported and the offer is left
                    // unanswered.
                    if (resJOB == null) {
                        reportError("媒体服务器推流未通过：" + result);
                        return;
                    }
                    int resCode = resJOB.getIntValue("code");
                    // A missing "code" reads as 0, so only the presence of "sdp" and a zero code
                    // decide success. Any other reply is reported as rejected.
                    if (resCode == 0 && resJOB.containsKey("sdp")) {
                        reportError("媒体服务器推流请求通过：" + result);
                        String remoteSDP = resJOB.getString("sdp");
                        remoteSDP = SdpUtils.convertAnswerSdp(localDescription.description, remoteSDP);
                        SessionDescription remoteSD = new SessionDescription(SessionDescription.Type.ANSWER, remoteSDP);
                        createAnswerInternal(remoteSD);
                    } else {
                        reportError("媒体服务器推流未通过：" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void prepare() {
        super.prepare();
        // The camera is started on the shared executor after the base prepare returns. The null
        // check runs inside the task because localMedia is read only when the task runs.
        SDKCache.executor.execute(() -> {
            if (localMedia != null) {
                localMedia.startVideoSource();
            }
        });
    }

    @Override
    public void start() {
        super.start();
        enableVideoCall = true;
    }

    @Override
    public void stop() {
        super.stop();
        // Stops the camera after the base stop.
        localMedia.stopVideoSource();
        enableVideoCall = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the camera on each start, after the base onStart.
        localMedia.startVideoSource();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (localMedia != null) {
            localMedia.close();
        }
        // Cleared after closing, so a second close skips LocalMedia because of the null check
        // above.
        localMedia = null;
    }
}
