/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: a video source passes captured frames to its tracks.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final boolean screencast;
    private boolean capturing;

    VideoSource(boolean screencast) {
        this.screencast = screencast;
    }

    public boolean isScreencast() {
        return screencast;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                capturing = success;
            }

            @Override
            public void onCapturerStopped() {
                capturing = false;
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                for (VideoTrack track : tracks) {
                    track.deliver(frame);
                }
            }
        };
    }

    public void dispose() {
        tracks.clear();
    }
}
