/*
 * Holds one room's client-side state: its id, invited uids, the local MediaPublisher and a map of
 * remote MediaPlayers keyed by uid. Audio and video toggles update the publisher and then
 * broadcast the current publishing, audio and video flags and stream URL. They reach the
 * RoomSessionController through the RtcClient singleton, and the publisher's start and stop
 * callbacks broadcast the same way. close releases local views, stops and closes the publisher,
 * then clears every player. Member and PublishState turn JSON objects from signaling into plain
 * fields.
 */
package com.aldelin.rtc.sdk.core.base;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.core.RoomSessionController;
import com.aldelin.rtc.sdk.media.LocalMedia;
import com.aldelin.rtc.sdk.media.MediaBinder;
import com.aldelin.rtc.sdk.media.MediaPlayer;
import com.aldelin.rtc.sdk.media.MediaPublisher;
import com.aldelin.rtc.sdk.media.RtcMedia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间会话类 与 房间相关 ，多人 视频/语音 控制方法在此类中
 */

public class RoomSession extends Session {

    // 房间号
    private String roomId;

    // 房间邀请列表
    private List<String> invites = new ArrayList<>();

    // 推流客户端控 制 （本地媒体推流）
    MediaPublisher mediaPublisher;

    // 主持人id
    private String ownerId;

    // 是否退出房间
    private boolean isLeft;

    private boolean publishing = false; //是否正在推流
    private boolean enableAudio = true; //  开启伴音
    private boolean enableVideo = true; //  开启画面

    public RoomSession(String roomId) {
        this.roomId = roomId;
    }

    /**
     * A null or empty argument is ignored; uids are appended as given, so duplicates are kept.
     */
    public void addInvite(String... targets) {
        if (targets != null && targets.length > 0) {
            invites.addAll(Arrays.asList(targets));
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void addInvites(String[] targets) {
        if (targets != null && targets.length > 0) {
            invites.addAll(Arrays.asList(targets));
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up in this session.
     */
    public List<String> getInvites() {
        return invites;
    }

    /**
     * False while ownerId is null, since equals(null) is false; true only when the session uid
     * matches ownerId exactly.
     */
    public boolean hasMasterAuthority() {
        return getUid().equals(ownerId);
    }

    public boolean enableLocalMedia() {
        return mediaPublisher != null;
    }

    /**
     * 推流流程
     */
    public void startPublish() {
        mediaPublisher.setRoomInfo(getRoomId(), getUid());
        mediaPublisher.start();
    }

    public void stopPublish() {
        mediaPublisher.stop();
    }

    /**
     * Exceptions are swallowed so close can go on to release the remote players.
     */
    protected void closePublishPC() {
        try {
            mediaPublisher.close();
        } catch (Exception e) {
        }
    }

    /**
     * 远端成员的播放器，按 uid 索引
     */
    private final HashMap<String, MediaPlayer> mediaPlayers = new HashMap<>();


    /**
     * No-op without a publisher. The stream URL is sent only while publishing, e.g. publishing
     * false sends null with enableAudio false after a mute.
     */
    public void muteMicrophone(boolean isMute) {
        if (mediaPublisher != null) {
            this.enableAudio = !isMute;
            mediaPublisher.setAudioEnabled(this.enableAudio);

            RoomSessionController roomSessionController = RtcClient.getInstance().getSignaling().getRoomSessionController();
            roomSessionController.sendStateNotify(this, publishing, this.enableAudio, enableVideo, publishing ? mediaPublisher.getStreamUrl() : null);
        }
    }


    /**
     * Unlike closeLocalVideo, this leaves enableVideo unchanged and sends no state notify, so
     * peers see no change.
     */
    public void muteVideo(boolean isMute) {
        if (mediaPublisher != null) {
            mediaPublisher.setVideoEnable(!isMute);
        }
    }


    public void switchCamera() {
        if (mediaPublisher != null)
            mediaPublisher.switchCamera();
    }

    /**
     * The stored flag is the inverse of disable and is what later notifies from the publisher
     * callbacks report.
     */
    public void closeLocalVideo(boolean disable) {
        if (mediaPublisher != null) {
            this.enableVideo = !disable;
            mediaPublisher.setVideoEnable(this.enableVideo);

            RoomSessionController roomSessionController = RtcClient.getInstance().getSignaling().getRoomSessionController();
            roomSessionController.sendStateNotify(this, publishing, enableAudio, this.enableVideo, publishing ? mediaPublisher.getStreamUrl() : null);
        }
    }

    /**
     * Null map values are skipped; players stay in the map.
     */
    public void stopAllPlay() {
        for (Map.Entry<String, MediaPlayer> entry : mediaPlayers.entrySet()) {
            if (entry.getValue() != null)
                entry.getValue().stop();
        }
    }

    // 关闭当前 Session 所有媒体资源
    // 场景应用 自己或所有人 主动离开房间
    protected void closeAllPlay() {
        // Each close runs in its own try, so one failing player does not stop the rest.
        for (Map.Entry<String, MediaPlayer> entry : mediaPlayers.entrySet()) {
            if (entry.getValue() != null) {
                try {
                    entry.getValue().close();
                } catch (Exception e) {
                }
            }
        }
    }

    public void stopPlay(String uid) {
        MediaPlayer mediaPlayer = getMediaPlayer(uid);
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    public void closePlay(String uid) {
        MediaPlayer mediaPlayer = getMediaPlayer(uid);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.close();
            } catch (Exception e) {
            }
        }
    }

    private void releaseMediaPlayerView(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null)
            return;
        MediaBinder media = mediaPlayer.getMedia();
        if (media == null)
            return;
        media.unbindAllViews(true);
    }

    /**
     * Order is stop, close, remove, then unbind views. The player is fetched again via remove,
     * which returns null for an unknown uid, and releaseMediaPlayerView accepts null.
     */
    public void clearMediaPlayer(String uid) {
        stopPlay(uid);
        closePlay(uid);
        MediaPlayer mediaPlayer = mediaPlayers.remove(uid);
        releaseMediaPlayerView(mediaPlayer);
    }

    /**
     * Views are unbound before clear, because clear drops the only references to the players.
     */
    public void clearAllMediaPlayers() {
        stopAllPlay();
        closeAllPlay();
        for (Map.Entry<String, MediaPlayer> entry : mediaPlayers.entrySet()) {
            releaseMediaPlayerView(entry.getValue());
        }
        mediaPlayers.clear();
    }

    public void startPlay(String uid) {
        MediaPlayer mediaPlayer = getMediaPlayer(uid);
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    /**
     * Removes only the mapping; the player is not stopped, closed or unbound, unlike
     * clearMediaPlayer.
     */
    public void removeMediaPlayer(String uid) {
        mediaPlayers.remove(uid);
    }

    public void setMediaPlayer(String uid, MediaPlayer mediaPlayer) {
        mediaPlayers.put(uid, mediaPlayer);
    }

    /**
     * A null or empty uid returns null without touching the map.
     */
    public MediaPlayer getMediaPlayer(String uid) {
        if (TextUtils.isEmpty(uid))
            return null;
        return mediaPlayers.get(uid);
    }

    public HashMap<String, MediaPlayer> getMediaPlayers() {
        return mediaPlayers;
    }

    /**
     * True when a player exists and has a stream URL; actual playback is not checked.
     */
    public boolean isPlaying(String uid) {
        if (TextUtils.isEmpty(uid))
            return false;
        MediaPlayer mediaPlayer = mediaPlayers.get(uid);
        return mediaPlayer != null && mediaPlayer.getStreamUrl() != null;
    }

    /**
     * Each call registers a new listener on the publisher passed in. onStart marks publishing and
     * sends the stream URL; onStop is silent once the session is marked left, so no notify goes
     * out while leaving.
     */
    public void setMediaPublisher(MediaPublisher mediaPublisher) {
        this.mediaPublisher = mediaPublisher;
        this.mediaPublisher.addMediaStateListener(new RtcMedia.OnMediaStateListener() {
            @Override
            public void onStart() {
                String streamUrl = mediaPublisher.getStreamUrl();
                Log.e("RTC Client", "推流成功 streamUrl：" + streamUrl);
                publishing = true;
                RoomSessionController roomSessionController = RtcClient.getInstance().getSignaling().getRoomSessionController();
                roomSessionController.sendStateNotify(RoomSession.this, publishing, enableAudio, enableVideo, streamUrl);
            }

            @Override
            public void onStop() {
                // 在 退出房间时不再发送通知
                if (!isLeft) {
                    publishing = false;
                    RoomSessionController roomSessionController = RtcClient.getInstance().getSignaling().getRoomSessionController();
                    roomSessionController.sendStateNotify(RoomSession.this, publishing, enableAudio, enableVideo, null);
                }
            }
        });
    }

    public MediaPublisher getMediaPublisher() {
        return mediaPublisher;
    }

    public OnMemberChangeListener getOnMemberChangeListener() {
        return onMemberChangeListener;
    }

    public void setOnMemberChangeListener(OnMemberChangeListener onMemberChangeListener) {
        this.onMemberChangeListener = onMemberChangeListener;
    }

    public String getMasterSecret() {
        return masterSecret;
    }

    public void setMasterSecret(String masterSecret) {
        this.masterSecret = masterSecret;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    public SessionController.OnSessionEventListener<RoomSession> getOnSessionEventListener() {
        return onSessionEventListener;
    }

    public void setOnSessionEventListener(SessionController.OnSessionEventListener<RoomSession> onSessionEventListener) {
        this.onSessionEventListener = onSessionEventListener;
    }

    private SessionController.OnSessionEventListener<RoomSession> onSessionEventListener;

    // 房间控制标识
    private String masterSecret;


    /**
     * Local views are unbound and the publisher stopped and closed before the remote players are
     * cleared.
     */
    @Override
    public void close() throws IOException {
        Log.e("RTC Client", "房间:" + roomId + " 的本地资源已销毁");
        if (mediaPublisher != null) {
            LocalMedia localMedia = mediaPublisher.getMedia();
            if (localMedia != null)
                localMedia.unbindAllViews(true);
            stopPublish();
            closePublishPC();
        }
        clearAllMediaPlayers();
    }


    /**
     * 对 空间内的成员 进行 多媒体 操作
     */
    public void kick(String... memberIds) {
        RoomSessionController.RoomControlSet roomControlSet = new RoomSessionController.RoomControlSet(false, false, true);
        RtcClient.getInstance().getSignaling().getRoomSessionController().sendRoomControlSig(this, roomControlSet, memberIds);
    }

    public void control(boolean videoDisable, boolean audioDisable, String... memberIds) {
        RoomSessionController.RoomControlSet roomControlSet = new RoomSessionController.RoomControlSet(videoDisable, audioDisable, false);
        RtcClient.getInstance().getSignaling().getRoomSessionController().sendRoomControlSig(this, roomControlSet, memberIds);
    }

    protected OnMemberChangeListener onMemberChangeListener;

    public interface OnMemberChangeListener {
        // 成员进入 房间中的通知
        void onMemberJoin(Member member);

        // 初始化成员列表
        void initMembers(List<Member> members);

        // 成员离开
        void onMemberLeave(Member member);

        // 成员房间信息更新
        void onRoomUpdate(Member member, List<Member> members);
    }

    // 房间成员
    public static class Member {

        // 成员 uid
        public String uid;
        // 成员名
        public String displayName;
        public PublishState publishState;
        public String streamUrl;
        public int connectionState;

        public Member() {

        }

        public Member(String uid, String displayName) {
            this.uid = uid;
            this.displayName = displayName;
        }

        public static class Builder {
            /**
             * Missing uid, displayName or streamUrl become null, a missing connectionState becomes
             * 0 through getIntValue, and publishState stays null unless the key is present.
             */
            public Member create(JSONObject offer) {
                Member member = new Member();
                member.uid = offer.getString("uid");
                member.displayName = offer.getString("displayName");
                if (offer.containsKey("publishState"))
                    member.publishState = new PublishState.Builder().create(offer.getJSONObject("publishState"));
                member.streamUrl = offer.getString("streamUrl");
                member.connectionState = offer.getIntValue("connectionState");
                return member;
            }
        }
    }

    public static class PublishState {
        public boolean publishing; //是否正在推流
        public boolean audioState; //  开启伴音
        public boolean videoState; //  开启画面

        public static class Builder {
            /**
             * Any missing flag reads as false through getBooleanValue.
             */
            public PublishState create(JSONObject json) {
                PublishState ps = new PublishState();
                ps.publishing = json.getBooleanValue("publishing");
                ps.audioState = json.getBooleanValue("audioState");
                ps.videoState = json.getBooleanValue("videoState");
                return ps;
            }
        }
    }
}
