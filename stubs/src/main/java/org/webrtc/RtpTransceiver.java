/*
 * Stand-in for WebRTC (org.webrtc), served only with native code for Android devices, which cannot
 * load here. A plain media engine and device: one media line: its kind, direction, sent track and receiver.
 */
package org.webrtc;

public class RtpTransceiver {
    public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE }

    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this.direction = direction;
        }
    }

    private final MediaStreamTrack.MediaType mediaType;
    private final RtpTransceiverDirection direction;
    private final MediaStreamTrack sendTrack;
    private final RtpReceiver receiver;
    private String mid;
    private RtpTransceiverDirection currentDirection;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiverDirection direction, MediaStreamTrack sendTrack, String id) {
        this.mediaType = mediaType;
        this.direction = direction;
        this.sendTrack = sendTrack;
        this.receiver = new RtpReceiver(mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                ? new VideoTrack(id, null) : new AudioTrack(id));
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public RtpTransceiverDirection getDirection() {
        return direction;
    }

    /** The negotiated direction, null until an answer is applied. */
    public RtpTransceiverDirection getCurrentDirection() {
        return currentDirection;
    }

    void setCurrentDirection(RtpTransceiverDirection currentDirection) {
        this.currentDirection = currentDirection;
    }

    public String getMid() {
        return mid;
    }

    void setMid(String mid) {
        this.mid = mid;
    }

    public MediaStreamTrack getSendTrack() {
        return sendTrack;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
