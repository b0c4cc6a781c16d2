/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: an audio source with its constraints.
 */
package org.webrtc;

public class AudioSource {
    private final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public MediaConstraints getConstraints() {
        return constraints;
    }

    public void dispose() {
    }
}
