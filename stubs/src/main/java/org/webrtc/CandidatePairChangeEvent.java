/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: a change of the selected ICE candidate pair.
 */
package org.webrtc;

public class CandidatePairChangeEvent {
    public final String reason;

    public CandidatePairChangeEvent(String reason) {
        this.reason = reason;
    }
}
