/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: the device's microphone and speaker, with the
 * hardware echo canceller and noise suppressor switches.
 */
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    private final boolean hardwareAec;
    private final boolean hardwareNs;
    private boolean speakerMute;
    private boolean microphoneMute;

    private JavaAudioDeviceModule(boolean hardwareAec, boolean hardwareNs) {
        this.hardwareAec = hardwareAec;
        this.hardwareNs = hardwareNs;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean aec = true;
        private boolean ns = true;

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            aec = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            ns = use;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(aec, ns);
        }
    }

    public boolean usesHardwareAec() {
        return hardwareAec;
    }

    public boolean usesHardwareNs() {
        return hardwareNs;
    }

    @Override
    public void release() {
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }
}
