/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: the callback of the WebRTCExtension encoder factory that says
 * which hardware codecs may be used.
 */
package org.webrtc;

import android.media.MediaCodecInfo;

public interface VideoEncoderSupportedCallback {
    boolean isSupportedVp8(MediaCodecInfo info);

    boolean isSupportedVp9(MediaCodecInfo info);

    boolean isSupportedH264(MediaCodecInfo info);
}
