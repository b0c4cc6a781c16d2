/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: the device's camera: while capturing it delivers
 * frames of the asked size at the asked rate to the observer; switching moves to the named camera
 * of the same enumerator.
 */
package org.webrtc;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

abstract class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private String cameraName;
    private CapturerObserver observer;
    private boolean capturing;
    private int width;
    private int height;
    private ScheduledFuture<?> frames;
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "camera");
        t.setDaemon(true);
        return t;
    });

    CameraCapturer(String cameraName, CameraEnumerator enumerator) {
        this.cameraName = cameraName;
        this.enumerator = enumerator;
    }

    private String getCameraName() {
        return cameraName;
    }

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        capturing = true;
        if (observer != null) {
            observer.onCapturerStarted(true);
        }
        if (frames != null) {
            frames.cancel(false);
        }
        frames = CLOCK.scheduleAtFixedRate(this::frame, 0, 1000 / Math.max(1, framerate), TimeUnit.MILLISECONDS);
    }

    private synchronized void frame() {
        if (capturing && observer != null) {
            observer.onFrameCaptured(new VideoFrame(width, height, System.nanoTime()));
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing && observer != null) {
            observer.onCapturerStopped();
        }
        if (frames != null) {
            frames.cancel(false);
        }
        capturing = false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        for (String name : enumerator.getDeviceNames()) {
            if (!name.equals(cameraName)) {
                switchCamera(handler, name);
                return;
            }
        }
        if (handler != null) {
            handler.onCameraSwitchError("No camera to switch to.");
        }
    }

    @Override
    public void switchCamera(CameraSwitchHandler handler, String name) {
        boolean known = false;
        for (String device : enumerator.getDeviceNames()) {
            known |= device.equals(name);
        }
        if (!known) {
            if (handler != null) {
                handler.onCameraSwitchError("Attempted to switch to unknown camera device " + name);
            }
            return;
        }
        cameraName = name;
        if (handler != null) {
            handler.onCameraSwitchDone(enumerator.isFrontFacing(name));
        }
    }
}
