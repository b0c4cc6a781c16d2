/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: a capturer reading a video file; it must exist.
 */
package org.webrtc;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileVideoCapturer implements VideoCapturer {
    private CapturerObserver observer;

    public FileVideoCapturer(String inputFile) throws IOException {
        if (!new File(inputFile).isFile()) {
            throw new IOException("Could not open video file: " + inputFile);
        }
    }

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (observer != null) {
            observer.onCapturerStarted(true);
            observer.onFrameCaptured(new VideoFrame(width, height, System.nanoTime()));
        }
    }

    @Override
    public void stopCapture() {
        if (observer != null) {
            observer.onCapturerStopped();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
