/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: a Camera1 capturer.
 */
package org.webrtc;

public class Camera1Capturer extends CameraCapturer {
    Camera1Capturer(String cameraName, CameraEnumerator enumerator) {
        super(cameraName, enumerator);
    }
}
