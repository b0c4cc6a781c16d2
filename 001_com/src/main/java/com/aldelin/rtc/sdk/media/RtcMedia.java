/*
 * Runs one WebRTC peer connection's lifecycle for subclasses. The constructor queues factory
 * initialization and creation on SDKCache.executor. prepare and start queue creation of the peer
 * connection, and start also makes an offer. close queues disposal. On the offer path the first
 * offer is stored, set as the local description, and then the subclass's onCreateOffer runs. On
 * the remote path the description is set and onCreateAnswer runs, which by default marks the media
 * started and notifies the listener. Queued tasks check peerConnection and isError again before
 * acting, because close may already have cleared the connection.
 */
package com.aldelin.rtc.sdk.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.util.Log;

import com.aldelin.rtc.sdk.SDKCache;
import com.aldelin.rtc.sdk.utils.AndroidDeviceUtils;
import com.aldelin.rtc.sdk.utils.EglUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collections;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactoryExtKt;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoEncoderSupportedCallback;
import org.webrtc.audio.AudioDeviceModule;

public abstract class RtcMedia extends MediaContext {

    /**
     * Set true by onStart and false by onStop, and read back through isStarted().
     */
    protected boolean isStarted;
    /**
     * Only read in this class: while it is true, the offer, local-description and
     * remote-description steps all return without doing anything.
     */
    protected boolean isError;

    /**
     * The single observer given to createPeerConnection. It forwards stream add and remove events
     * to the overridable hooks, handles incoming data channels, and only logs or ignores every
     * other event.
     */
    private class PCObserver implements PeerConnection.Observer {

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.d(TAG, "SignalingState: " + signalingState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            Log.d(TAG, "IceGatheringState: " + iceGatheringState);
        }

        @Override public void onIceConnectionReceivingChange(boolean b) {
            Log.d(TAG, "IceConnectionReceiving changed to " + b);
        }

        @Override public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
            Log.d(TAG,
                "Selected candidate pair changed because: "
                    + event);
        }

        @Override public void onAddStream(MediaStream mediaStream) {
            RtcMedia.this.onAddStream(mediaStream);
        }

        @Override public void onRemoveStream(MediaStream mediaStream) {
            RtcMedia.this.onRemoveStream(mediaStream);
        }

        @Override public void onDataChannel(final DataChannel dc) {
            Log.d(TAG, "New Data channel " + dc.label());
            // With data channels disabled, the channel opened by the remote side gets no observer,
            // so its messages are never read.
            if (!dataChannelEnabled)
                return;
            dc.registerObserver(new DataChannel.Observer() {
                @Override public void onBufferedAmountChange(long l) {
                    Log.d(TAG, "Data channel buffered amount changed: " + dc.label() + ": " + dc.state());
                }

                @Override public void onStateChange() {
                    Log.d(TAG, "Data channel state changed: " + dc.label() + ": " + dc.state());
                }

                @Override public void onMessage(final DataChannel.Buffer buffer) {
                    // Binary messages are logged and dropped without being decoded.
                    if (buffer.binary) {
                        Log.d(TAG, "Received binary msg over " + dc);
                        return;
                    }
                    ByteBuffer data = buffer.data;
                    // The buffer is copied into a byte array and decoded as UTF-8; the resulting
                    // text is only logged and is not handed to any other method.
                    final byte[] bytes = new byte[data.capacity()];
                    data.get(bytes);
                    String strData = new String(bytes, Charset.forName("UTF-8"));
                    Log.d(TAG, "Got msg: " + strData + " over " + dc);
                }
            });
        }

        @Override public void onRenegotiationNeeded() {
        }

        @Override public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }

        @Override public void onIceCandidate(IceCandidate iceCandidate) {
        }

        @Override public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        }
    }

    protected final PCObserver pcObserver = new PCObserver();

    public interface OnMediaStateListener {
        void onStart();
        void onStop();
    }

    /**
     * Defaults to false, so incoming data channels are ignored unless a subclass turns this on.
     */
    protected boolean dataChannelEnabled = false;

    protected PeerConnectionFactory peerConnectionFactory;
    protected PeerConnection peerConnection;
    /**
     * Holds the first offer created. It is never reset here, so a second offer on the same
     * instance goes to reportError instead of replacing it.
     */
    protected SessionDescription localDescription;

    protected OnMediaStateListener onMediaStateListener;

    /**
     * The factory stays null until the queued task has run, and prepare and start create no
     * connection while it is null.
     */
    public RtcMedia(Context context) {
        super(context);

        SDKCache.executor.execute(() -> {
            initFactory();
            createFactory();
        });
    }

    /**
     * Creates the peer connection if there is none yet, without starting negotiation.
     * createAnswerInternal needs that connection to exist, or it returns early.
     */
    public void prepare() {
        SDKCache.executor.execute(() -> {
            // Create peer connection.
            if (peerConnection == null && peerConnectionFactory != null) {
                createPeerConnectionInternal();
            }

        });
    }

    /**
     * Same creation step as prepare, followed by the offer. createOfferInternal does nothing if
     * there is still no connection or isError is set.
     */
    public void start() {
        SDKCache.executor.execute(() -> {
            // Create peer connection.
            if (peerConnection == null && peerConnectionFactory != null) {
                createPeerConnectionInternal();
            }

            // Create offer.
            createOfferInternal();
        });
    }

    /**
     * Only updates the state flag and notifies the listener; the connection and factory are
     * released only by close().
     */
    public void stop() {
        onStop();
    }

    protected void onStart() {
        isStarted = true;
        if (onMediaStateListener != null) {
            onMediaStateListener.onStart();
        }
    }

    protected void onStop() {
        isStarted = false;
        if (onMediaStateListener != null) {
            onMediaStateListener.onStop();
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Must run before createFactory, which is why both are called in that order inside one
     * constructor task.
     */
    protected void initFactory() {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(getContext())
            .setEnableInternalTracer(true)
            .createInitializationOptions());
    }

    protected void createFactory() {

        final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

        AudioDeviceModule adm = AndroidDeviceUtils.createJavaAudioDevice(getContext());

        final VideoEncoderFactory encoderFactory;
        final VideoDecoderFactory decoderFactory;
        // The codec choice comes from SDKCache.options: hardware encoders and decoders share the
        // root EGL context, otherwise software codecs are used.
        if (SDKCache.options.videoCodecHwAcceleration) {
            encoderFactory = DefaultVideoEncoderFactoryExtKt.createCustomVideoEncoderFactory(
                EglUtils.getRootEglBaseContext(),
                true,
                SDKCache.options.enableH264HighProfile,
                new VideoEncoderSupportedCallback() {
                    @Override
                    public boolean isSupportedVp8(MediaCodecInfo info) {
                        return true;
                    }

                    @Override
                    public boolean isSupportedVp9(MediaCodecInfo info) {
                        return true;
                    }

                    @Override
                    public boolean isSupportedH264(MediaCodecInfo info) {
                        return true;
                    }
                });
            decoderFactory = new DefaultVideoDecoderFactory(EglUtils.getRootEglBaseContext());
        } else {
            encoderFactory = new SoftwareVideoEncoderFactory();
            decoderFactory = new SoftwareVideoDecoderFactory();
        }

        peerConnectionFactory = PeerConnectionFactory.builder()
            .setOptions(options)
            .setAudioDeviceModule(adm)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory();
        Log.d(TAG, "Peer connection factory created.");

        // Drops this method's reference to the audio device module once the factory has been built
        // with it.
        adm.release();
    }

    protected void createPeerConnectionInternal() {
        Log.d(TAG, "Create peer connection.");
        // When disableIceServer is set, no STUN or TURN servers are configured, so ICE can gather
        // only host candidates.
        PeerConnection.RTCConfiguration rtcConfig =
            new PeerConnection.RTCConfiguration(SDKCache.options.disableIceServer ?
                Collections.emptyList() : SDKCache.turnServers);
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;

        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, pcObserver);
        // Turns on verbose native WebRTC logging every time a connection is created.
        Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);
        Log.d(TAG, "Peer connection created.");
    }



    /**
     * Asks for an offer, keeps only the first OFFER-type result, sets it as the local description
     * on the executor, and then queues onCreateOffer.
     */
    protected void createOfferInternal() {
        if (peerConnection != null && !isError) {
            Log.d(TAG, "PC Create OFFER");
            peerConnection.createOffer(new SDPObserver(){
                @Override
                public void onCreateSuccess(SessionDescription desc) {
                    super.onCreateSuccess(desc);
                    if (desc.type == SessionDescription.Type.OFFER) {
                        if (localDescription != null) {
                            reportError("Multiple SDP create.");
                            return;
                        }
                        localDescription = desc;
                        SDKCache.executor.execute(() -> {
                            // This is checked again because close() or an error may have happened
                            // between creating the offer and running this task.
                            if (peerConnection != null && !isError) {
                                peerConnection.setLocalDescription(new SDPObserver() {
                                    @Override
                                    public void onSetSuccess() {
                                        super.onSetSuccess();
                                        // onCreateOffer is queued on the executor rather than run
                                        // inside the SDP callback.
                                        SDKCache.executor.execute(() -> onCreateOffer());
                                    }
                                }, desc);
                            }
                        });
                    }
                }
            }, new MediaConstraints());
        }
    }

    /**
     * Despite its name, this method only sets the given description as the remote one. When that
     * succeeds it calls onCreateAnswer; it never calls createAnswer itself.
     */
    protected void createAnswerInternal(SessionDescription desc) {
        SDKCache.executor.execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            Log.d(TAG, "Set remote SDP.");
            peerConnection.setRemoteDescription(new SDPObserver() {
                @Override
                public void onSetSuccess() {
                    super.onSetSuccess();
                    // Called directly from the SDP callback, not queued on the executor as
                    // onCreateOffer is.
                    onCreateAnswer();
                }

                @Override
                public void onSetFailure(String error) {
                    // A failure is only logged; onCreateAnswer is not called, so the media is
                    // never marked started.
                    super.onSetFailure(error);
                }
            }, desc);

        });
    }

    protected abstract void onCreateOffer();

    /**
     * By default, a remote description that has been set counts as the start of the media, which
     * sets isStarted and notifies the listener.
     */
    protected void onCreateAnswer() {
        onStart();
    }

    /**
     * Holds only one listener: each call replaces the previous one, and passing null stops
     * notifications.
     */
    public void addMediaStateListener(OnMediaStateListener onMediaStateListener) {
        this.onMediaStateListener = onMediaStateListener;
    }

    /**
     * Empty hook that subclasses override to receive remote streams from the PCObserver.
     */
    public void onAddStream(MediaStream mediaStream) {

    }

    /**
     * Empty hook that subclasses override to learn when a remote stream is removed.
     */
    public void onRemoveStream(MediaStream mediaStream) {

    }

    @Override
    public void close() throws IOException {
        SDKCache.executor.execute(() -> {
            if (peerConnection != null) {
                peerConnection.dispose();
            }
            // Cleared so that tasks queued after close() see null and skip their work.
            peerConnection = null;
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
            }
            peerConnectionFactory = null;
        });
    }

    /**
     * Logging base for SDP callbacks. Overrides call super and then add their own handling;
     * creation and set failures are only logged here.
     */
    protected abstract class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.w(TAG, "create Success: " + sessionDescription.type);
        }

        @Override
        public void onSetSuccess() {
            Log.w(TAG, "set Success");

        }

        @Override
        public void onCreateFailure(String s) {
            Log.e(TAG, "createSDP error: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.e(TAG, "setSDP error: " + s);
        }
    }

}
