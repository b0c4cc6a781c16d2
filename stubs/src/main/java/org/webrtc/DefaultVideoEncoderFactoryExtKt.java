/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: the WebRTCExtension encoder factory: H264 (when
 * the callback allows it, as the device's hardware codec) before the software codecs.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class DefaultVideoEncoderFactoryExtKt {
    public static VideoEncoderFactory createCustomVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                                                      boolean enableH264HighProfile, VideoEncoderSupportedCallback callback) {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        if (callback == null || callback.isSupportedH264(null)) {
            codecs.add(new VideoCodecInfo("H264"));
        }
        for (VideoCodecInfo info : new SoftwareVideoEncoderFactory().getSupportedCodecs()) {
            codecs.add(info);
        }
        VideoCodecInfo[] supported = codecs.toArray(new VideoCodecInfo[0]);
        return () -> supported;
    }
}
