package com.aldelin.rtc.sdk.utils;

import android.content.Context;

import com.aldelin.rtc.sdk.SDKCache;

import org.webrtc.MediaConstraints;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * The audio device and audio processing, following the SDK options.
 */
public class AndroidDeviceUtils {

    /** The hardware echo canceller and noise suppressor are used unless the options disable them. */
    public static AudioDeviceModule createJavaAudioDevice(Context context) {
        return JavaAudioDeviceModule.builder(context)
                .setUseHardwareAcousticEchoCanceler(!SDKCache.options.disableBuiltInAEC)
                .setUseHardwareNoiseSuppressor(!SDKCache.options.disableBuiltInNS)
                .createAudioDeviceModule();
    }

    /** Software echo cancellation, gain control, high-pass filter and noise suppression on. */
    public static MediaConstraints createAudioConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        return constraints;
    }
}
