/*
 * Finds the received video track on a WebRTC peer connection and attaches video sinks to it: an
 * optional remoteSink and every renderer returned by getBindViews from MediaBinder. The track's
 * enabled state is set from enableRenderVideo at bind time, and close disposes the track after the
 * base close.
 */
package com.aldelin.rtc.sdk.media;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpTransceiver;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class RemoteMedia extends MediaBinder {

    public RemoteMedia(Context applicationContext) {
        super(applicationContext);
    }

    private VideoTrack remoteVideoTrack;
    private boolean enableRenderVideo = true;
    private VideoSink remoteSink;

    @Override
    public VideoTrack getVideoTrack() {
        return remoteVideoTrack;
    }

    public void bindVideoTrack(PeerConnection peerConnection) {
        // Each call replaces the stored track with the one found now, and sinks are added again to
        // that track.
        this.remoteVideoTrack = getRemoteVideoTrack(peerConnection);
        // no video transceiver (e.g. video receiving disabled)
        if (remoteVideoTrack == null) {
            return;
        }
        // The render flag is applied only here, so setEnableRenderVideo takes effect on the next
        // bind.
        remoteVideoTrack.setEnabled(enableRenderVideo);
        if (remoteSink != null) {
            remoteVideoTrack.addSink(remoteSink);
        }
        if (getBindViews() != null) {
            for (SurfaceViewRenderer viewRenderer : getBindViews()) {
                remoteVideoTrack.addSink(viewRenderer);
            }
        }
    }

    /**
     * Returns the first transceiver's receiver track that is a VideoTrack, or null if none exists.
     * Example: for transceivers [audio, video], the audio track is skipped and the video track is
     * returned.
     */
    private VideoTrack getRemoteVideoTrack(PeerConnection peerConnection) {
        VideoTrack rawRemoteVideoTrack = null;
        List<RtpTransceiver> transceivers = peerConnection.getTransceivers();
        for (RtpTransceiver transceiver : transceivers) {
            MediaStreamTrack track = transceiver.getReceiver().track();
            if (track instanceof VideoTrack) {
                rawRemoteVideoTrack = (VideoTrack) track;
                break;
            }
        }
        return rawRemoteVideoTrack;
    }

    public void setEnableRenderVideo(boolean enableRenderVideo) {
        this.enableRenderVideo = enableRenderVideo;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // The reference is cleared after dispose, so a repeated close does not dispose the track
        // twice.
        if (remoteVideoTrack != null) {
            remoteVideoTrack.dispose();
            remoteVideoTrack = null;
        }
    }
}
