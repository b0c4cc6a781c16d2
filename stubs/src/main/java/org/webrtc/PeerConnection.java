/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: a peer connection negotiates its transceivers by SDP offer
 * and answer (one m-line per transceiver, in order, with its mid, direction and codecs); there is no
 * network transport, so an applied answer connects at once. Callbacks run on the signalling thread.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private SignalingState signalingState = SignalingState.STABLE;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private final long sessionId = System.nanoTime();

    PeerConnection(PeerConnectionFactory factory, Observer observer) {
        this.factory = factory;
        this.observer = observer;
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        MediaStreamTrack.MediaType type = "video".equals(track.kind())
                ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
        return add(new RtpTransceiver(type, init.direction, track, "remote" + transceivers.size()));
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        return add(new RtpTransceiver(mediaType, init.direction, null, "remote" + transceivers.size()));
    }

    private RtpTransceiver add(RtpTransceiver transceiver) {
        transceivers.add(transceiver);
        return transceiver;
    }

    public List<RtpTransceiver> getTransceivers() {
        return Collections.unmodifiableList(transceivers);
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public PeerConnectionState connectionState() {
        return connectionState;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        factory.post(() -> {
            if (signalingState == SignalingState.CLOSED) {
                sdpObserver.onCreateFailure("closed");
                return;
            }
            StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            for (int i = 0; i < transceivers.size(); i++) {
                RtpTransceiver t = transceivers.get(i);
                boolean video = t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
                List<String> codecs = video ? factory.videoCodecs() : Collections.singletonList("opus");
                StringBuilder pts = new StringBuilder();
                StringBuilder maps = new StringBuilder();
                for (int c = 0; c < codecs.size(); c++) {
                    int pt = (video ? 96 : 111) + c;
                    pts.append(' ').append(pt);
                    maps.append("a=rtpmap:").append(pt).append(' ').append(codecs.get(c))
                            .append(video ? "/90000" : "/48000/2").append("\r\n");
                }
                sdp.append("m=").append(video ? "video" : "audio").append(" 9 UDP/TLS/RTP/SAVPF").append(pts).append("\r\n")
                        .append("a=mid:").append(i).append("\r\n")
                        .append("a=").append(direction(t.getDirection())).append("\r\n")
                        .append(maps);
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        factory.post(() -> {
            if (sdp.type != SessionDescription.Type.OFFER || signalingState != SignalingState.STABLE) {
                sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
                return;
            }
            localDescription = sdp;
            for (int i = 0; i < transceivers.size(); i++) {
                transceivers.get(i).setMid(String.valueOf(i));
            }
            signal(SignalingState.HAVE_LOCAL_OFFER);
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            sdpObserver.onSetSuccess();
        });
    }

    /** An answer must hold one m-line per transceiver, in order, of the same kind and mid. */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        factory.post(() -> {
            if (sdp.type != SessionDescription.Type.ANSWER || signalingState != SignalingState.HAVE_LOCAL_OFFER) {
                sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
                return;
            }
            String[] sections = sdp.description.split("\r?\nm=");
            if (sections.length - 1 != transceivers.size()) {
                sdpObserver.onSetFailure("The order of m-lines in answer doesn't match order in offer");
                return;
            }
            List<RtpTransceiver.RtpTransceiverDirection> directions = new ArrayList<>();
            for (int i = 0; i < transceivers.size(); i++) {
                RtpTransceiver t = transceivers.get(i);
                String section = sections[i + 1];
                String kind = t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? "video" : "audio";
                if (!section.startsWith(kind + " ") || !section.contains("a=mid:" + t.getMid() + "\r")
                        && !section.contains("a=mid:" + t.getMid() + "\n")) {
                    sdpObserver.onSetFailure("The order of m-lines in answer doesn't match order in offer");
                    return;
                }
                directions.add(answered(t.getDirection(), section));
            }
            for (int i = 0; i < transceivers.size(); i++) {
                transceivers.get(i).setCurrentDirection(directions.get(i));
            }
            remoteDescription = sdp;
            signal(SignalingState.STABLE);
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            connectionState = PeerConnectionState.CONNECTED;
            observer.onConnectionChange(connectionState);
            for (RtpTransceiver t : transceivers) {
                if (t.getCurrentDirection() == RtpTransceiver.RtpTransceiverDirection.RECV_ONLY) {
                    observer.onAddTrack(t.getReceiver(), new MediaStream[0]);
                }
            }
            sdpObserver.onSetSuccess();
        });
    }

    private static RtpTransceiver.RtpTransceiverDirection answered(RtpTransceiver.RtpTransceiverDirection ours, String section) {
        boolean theySend = section.contains("a=sendonly") || section.contains("a=sendrecv");
        boolean theyReceive = section.contains("a=recvonly") || section.contains("a=sendrecv");
        boolean send = theyReceive && ours != RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
                && ours != RtpTransceiver.RtpTransceiverDirection.INACTIVE;
        boolean receive = theySend && ours != RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
                && ours != RtpTransceiver.RtpTransceiverDirection.INACTIVE;
        return send && receive ? RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                : send ? RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
                : receive ? RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
                : RtpTransceiver.RtpTransceiverDirection.INACTIVE;
    }

    private static String direction(RtpTransceiver.RtpTransceiverDirection d) {
        switch (d) {
            case SEND_ONLY:
                return "sendonly";
            case RECV_ONLY:
                return "recvonly";
            case INACTIVE:
                return "inactive";
            default:
                return "sendrecv";
        }
    }

    private void signal(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    public void dispose() {
        signalingState = SignalingState.CLOSED;
        connectionState = PeerConnectionState.CLOSED;
        for (RtpTransceiver t : transceivers) {
            t.getReceiver().track().dispose();
        }
    }
}
