/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: a Camera2 capturer.
 */
package org.webrtc;

public class Camera2Capturer extends CameraCapturer {
    Camera2Capturer(String cameraName, CameraEnumerator enumerator) {
        super(cameraName, enumerator);
    }
}
