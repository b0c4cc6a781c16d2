/*
 * Builds the local video track (camera or video file) and the microphone track for a WebRTC
 * PeerConnectionFactory, then controls them: starting and stopping capture, enabling tracks and
 * switching between front and back cameras. createVideoCapturer chooses one capturer and caches
 * it. createVideoTrack connects that capturer to a VideoSource and a capture thread and attaches
 * any views already bound through MediaBinder. The later controls act on the cached capturer and
 * the created tracks, and their work is posted to SDKCache.executor rather than run on the
 * caller's thread. close releases the sources, capturer, capture helper and tracks.
 */
package com.aldelin.rtc.sdk.media;

import android.content.Context;
import android.util.Log;

import com.aldelin.rtc.sdk.SDKCache;
import com.aldelin.rtc.sdk.media.stream.VideoConstraints;
import com.aldelin.rtc.sdk.utils.AndroidDeviceUtils;
import com.aldelin.rtc.sdk.utils.EglUtils;

import java.io.IOException;
import java.lang.reflect.Method;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.FileVideoCapturer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * 本地摄像头和屏幕集成
 */
public class LocalMedia extends MediaBinder {
    /**
     * Fixed IDs given to the video and audio tracks this class creates.
     */
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    //创建收集声音源
    private AudioSource audioSource;

    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    /**
     * Width, height and frame rate used for the first capture and for every restart.
     */
    private VideoConstraints videoConstraints = SDKCache.options.mediumVideoConstraints;
    private VideoTrack localVideoTrack;
    private AudioTrack localAudioTrack;
    /**
     * When this is set and videoFileAsCamera is non-null, a video file replaces the camera as the
     * capture source.
     */
    private boolean fileVideoEnable = false;
    private String videoFileAsCamera;
    private VideoCapturer videoCapturer;
    //是否开启录屏
    private boolean screenCaptureEnabled = false;
    /**
     * Records whether capture is paused, so stop and start each act only once per change. It
     * starts false, so startVideoSource does nothing until a stop has run.
     */
    private boolean videoCapturerStopped;
    private boolean captureToTextureEnable = true;
    /**
     * Remembered flags that are applied to tracks created later; setVideoEnabled and
     * setAudioEnabled change them.
     */
    private boolean enableVideo = true;
    private boolean enableAudio = true;
    public LocalMedia(Context context) {
        super(context);
    }

    private VideoCapturer createVideoCapturer() {
        // The capturer is created once and reused; later calls return the cached one.
        if (this.videoCapturer == null) {
            // Source priority: video file first, then screen, then Camera2 when the device
            // supports it, then Camera1.
            if (fileVideoEnable && this.videoFileAsCamera != null) {
                try {
                    videoCapturer = new FileVideoCapturer(this.videoFileAsCamera);
                } catch (IOException e) {
                    // A file that cannot be opened is reported, and videoCapturer stays null.
                    this.reportError("Failed to open video file for emulated camera");
                    return null;
                }
            } else if (this.screenCaptureEnabled) {
                return this.createScreenCapturer();
            } else if (this.useCamera2()) {
                Log.d(TAG, "Creating capturer using camera2 API.");
                videoCapturer = this.createCameraCapturerInternel(new Camera2Enumerator(this.getContext()));
            } else {
                Log.d(TAG, "Creating capturer using camera1 API.");
                // Camera1 gets captureToTextureEnable, so frames are captured to a texture when it
                // is true.
                videoCapturer = this.createCameraCapturerInternel(new Camera1Enumerator(this.captureToTextureEnable));
            }

            // An enumerator that produces no capturer leaves the field null, and that failure is
            // reported here.
            if (this.videoCapturer == null) {
                this.reportError("Failed to open camera");
                return null;
            }
        }

        return this.videoCapturer;
    }

    private VideoCapturer createScreenCapturer() {
        return null;
    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(this.getContext());
    }

    private VideoCapturer createCameraCapturerInternel(CameraEnumerator enumerator) {
        // Makes two passes: first any front-facing camera, then any other. Example: with devices
        // "0" (back) and "1" (front), the first pass returns the capturer for "1"; with only "0",
        // the second pass returns it. A device whose capturer cannot be created is skipped.
        String[] deviceNames = enumerator.getDeviceNames();

        Log.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        Log.d(TAG, "Looking for other cameras.");
        for (String deviceBackName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceBackName)) {
                Log.d(TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceBackName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        // Null means no device produced a capturer; the caller reports this.
        return null;
    }

    /**
     * Order matters: the source must exist before initialize(), and initialize() must run before
     * startCapture(). Returns null when no camera can be opened.
     */
    public VideoTrack createVideoTrack(PeerConnectionFactory factory) {
        // Null here means no capturer could be created, so no source or track is made.
        if (this.createVideoCapturer() == null) {
            return null;
        }
        videoSource = factory.createVideoSource(this.videoCapturer.isScreencast());
        //创建本地媒体流
        surfaceTextureHelper = SurfaceTextureHelper.create(
                "CaptureThread",
                EglUtils.getRootEglBaseContext());
        // The helper created above runs a thread named CaptureThread on the shared root EGL
        // context, the same one MediaBinder uses to initialize RtcVideoView. This lets the views
        // render the texture frames. Captured frames flow into the source's observer.
        videoCapturer.initialize(surfaceTextureHelper, getContext(), videoSource.getCapturerObserver());
        // Capture starts at the width, height and FPS from videoConstraints; startVideoSource
        // later reuses the same values.
        videoCapturer.startCapture(videoConstraints.getConstraints().getWidth(),
                videoConstraints.getConstraints().getHeight(),
                videoConstraints.getConstraints().getFPS());
        localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        // Applies any setVideoEnabled call made before the track existed.
        localVideoTrack.setEnabled(enableVideo);
        // Views bound before the track existed are attached here; views bound later are attached
        // by bindView itself.
        if (getBindViews() != null) {
            for (SurfaceViewRenderer render : getBindViews()) {
                localVideoTrack.addSink(render);
            }
        }
        return localVideoTrack;
    }

    public AudioTrack createAudioTrack(PeerConnectionFactory factory) {
        // Audio constraints come from AndroidDeviceUtils. Each call creates a new source and track
        // and replaces the stored ones.
        audioSource = factory.createAudioSource(AndroidDeviceUtils.createAudioConstraints());
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(enableAudio);
        return localAudioTrack;
    }

    public VideoCapturer getVideoCapturer() {
        return this.videoCapturer;
    }

    public void stopVideoSource() {
        // Runs on SDKCache.executor, so this call returns before capture stops.
        SDKCache.executor.execute(() -> {
            if (videoCapturer != null && !videoCapturerStopped) {
                Log.d(TAG, "Stop video source.");
                try {
                    // An interrupt during stopCapture is ignored, and the capturer is still marked
                    // as stopped.
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // ignored
                }
                videoCapturerStopped = true;
            }
        });
    }

    public void startVideoSource() {
        SDKCache.executor.execute(() -> {
            // Restarts only after a stop, using the same constraints as the first capture.
            if (videoCapturer != null && videoCapturerStopped) {
                Log.d(TAG, "Restart video source.");
                videoCapturer.startCapture(videoConstraints.getConstraints().getWidth(), videoConstraints.getConstraints().getHeight(),
                        videoConstraints.getConstraints().getFPS());
                videoCapturerStopped = false;
            }
        });
    }

    public void setAudioEnabled(final boolean enable) {
        SDKCache.executor.execute(() -> {
            // The flag is saved even when no track exists yet, so createAudioTrack picks it up
            // later.
            enableAudio = enable;
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enableAudio);
            }
        });
    }

    public void setVideoEnabled(final boolean enable) {
        SDKCache.executor.execute(() -> {
            // The saved flag also applies to a video track created afterwards.
            enableVideo = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(enableVideo);
            }
        });
    }

    @Override
    public VideoTrack getVideoTrack() {
        return localVideoTrack;
    }

    public void switchCamera(boolean isError) {
        // The work is posted to SDKCache.executor; switchCameraInternal skips the switch when
        // isError is true.
        SDKCache.executor.execute(() -> {
            switchCameraInternal(isError);
        });
    }

    private void switchCameraInternal(boolean isError) {
        // File capturers and other capturers that are not cameras cannot switch.
        if (!(videoCapturer instanceof CameraVideoCapturer)) {
            Log.d(TAG, "Will not switch camera, video caputurer is not a camera");
            return;
        }
        // No switch happens while video is disabled or when the caller passes isError.
        if (!enableVideo || isError) {
            Log.e(TAG, "Failed to switch camera. Video: " + enableVideo + ". Error : " + isError);
            return;
        }

        Log.d(TAG, "Switch camera");
        // The target camera faces the opposite way from the current one and is passed to
        // switchCamera by name.
        String swithCameraName = findNeedSwitchCameraName();
        if (swithCameraName == null) {
            Log.e(TAG, "Failed to switch camera. cameraName is null");
            return;
        }
        CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
        cameraVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                Log.d(TAG, "Switch camera,isFrontCamera:" + isFrontCamera);
                // Views are mirrored for the front camera and not for the back camera.
                if (getBindViews() != null) {
                    for (SurfaceViewRenderer render : getBindViews()) {
                        render.setMirror(isFrontCamera);
                    }
                }
            }

            @Override
            public void onCameraSwitchError(String s) {

            }
        }, swithCameraName);
    }

    private String findNeedSwitchCameraName() {
        if (videoCapturer == null) {
            return null;
        }
        String currentCameraName = "";
        try {
            // Reads the current camera name by reflection, through a method named getCameraName
            // declared on the capturer's superclass. If the lookup throws, the name keeps its
            // initial value.
            Method method = videoCapturer.getClass().getSuperclass().getDeclaredMethod("getCameraName");
            method.setAccessible(true);
            currentCameraName = (String) method.invoke(videoCapturer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the same Camera2/Camera1 choice as createVideoCapturer, so the device names match
        // the capturer's.
        CameraEnumerator enumerator;
        if (useCamera2()) {
            enumerator = new Camera2Enumerator(this.getContext());
        } else {
            enumerator = new Camera1Enumerator(this.captureToTextureEnable);
        }
        boolean isFrontCamera = enumerator.isFrontFacing(currentCameraName);

        // Pick a camera facing the other way from the current one.
        String[] deviceNames = enumerator.getDeviceNames();
        // Example: the current camera "1" faces front and the devices are "0" (back) and "1"
        // (front), so "0" is returned. If the current camera is not front-facing, the first front
        // camera is returned. Returns null when no camera faces the other way.
        if (isFrontCamera ) {
            for (String camera : deviceNames) {
                if (enumerator.isBackFacing(camera)) {
                    return camera;
                }
            }
        } else {
            for (String camera : deviceNames) {
                if (enumerator.isFrontFacing(camera)) {
                    return camera;
                }
            }
        }

        return null;
    }



    @Override
    public void close() throws IOException {
        // MediaBinder.close has an empty body, so bound views stay bound; unbinding them is a
        // separate call.
        super.close();
        Log.d(TAG, "Closing audio source.");
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        Log.d(TAG, "Stopping capture.");
        if (videoCapturer != null) {
            // Capture is stopped before the capturer is disposed; an interrupt here is rethrown as
            // an unchecked exception.
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            videoCapturerStopped = true;
            videoCapturer.dispose();
            videoCapturer = null;
        }
        Log.d(TAG, "Closing video source.");
        // The source and the capture helper are disposed after the capturer that feeds them, and
        // the tracks are disposed last.
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        if (localVideoTrack != null) {
            localVideoTrack.dispose();
        }
        if (localAudioTrack != null) {
            localAudioTrack.dispose();
        }
    }



}
