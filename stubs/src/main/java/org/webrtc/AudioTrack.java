/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: an audio track.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, "audio");
    }
}
