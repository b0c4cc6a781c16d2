package com.aldelin.voip;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageBuilder;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;
import com.aldelin.appcloud.voip.sdk.event.EventCallBusy;
import com.aldelin.appcloud.voip.sdk.event.EventCallFinish;
import com.aldelin.appcloud.voip.sdk.event.EventCallRefuse;
import com.aldelin.appcloud.voip.sdk.event.EventCallRemove;
import com.aldelin.appcloud.voip.sdk.invite.IInviteMemberProvider;
import com.aldelin.message.MessageHelper;
import com.aldelin.message.utils.DeadlineEvent;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.core.RoomSessionController;
import com.aldelin.rtc.sdk.core.base.Connector;
import com.aldelin.rtc.sdk.core.base.RoomSession;
import com.aldelin.rtc.sdk.core.base.SessionController;
import com.aldelin.rtc.sdk.core.base.SigMessageType;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The call screen. The room creator creates an RTC room, invites the members through push and
 * joins; an invited member joins the room of the invitation. In the room the local camera is
 * published and each member's stream played into the layout of VideoViewManager. Push signals
 * (refuse, busy, remove, finish) and room signals (join, leave, update, control) update the tiles.
 */
public class CallActivity extends Activity {
    private final VideoViewManager videoViewManager = new VideoViewManager();
    private CallMessageInfo callData;
    private boolean creator;
    private boolean singleCall;
    private RoomSession room;
    private boolean muted;
    private boolean videoClosed;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_activity_call);
        callData = (CallMessageInfo) getIntent().getSerializableExtra("tqvoip.io.EXTRA_CALL_DATA");
        if (callData == null) {
            finish();
            return;
        }
        creator = getIntent().getBooleanExtra("tqvoip.io.EXTRA_ROOM_CREATOR", false);
        singleCall = "single".equals(getIntent().getStringExtra("callType"));
        VoipManagerCompat.getInstance().setCalling(true);
        videoViewManager.initViews(this, getIntent().getBooleanExtra("tqvoip.io.EXTRA_OBSERVER", false));
        videoViewManager.setCallerId(callData.from);
        findViewById(R.id.btn_mute).setOnClickListener(v -> {
            muted = !muted;
            if (room != null) {
                room.muteMicrophone(muted);
                videoViewManager.enableMicphone(myId(), !muted);
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(v -> {
            videoClosed = !videoClosed;
            if (room != null) {
                room.closeLocalVideo(videoClosed);
                videoViewManager.enableVideo(myId(), !videoClosed);
            }
        });
        findViewById(R.id.btn_switch).setOnClickListener(v -> {
            if (room != null) {
                room.switchCamera();
            }
        });
        findViewById(R.id.btn_invite).setVisibility(getIntent().getBooleanExtra("tqvoip.io.EXTRA_ENABLE_INVITE", false)
                ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_invite).setOnClickListener(v -> invite());
        findViewById(R.id.btn_hang_up).setOnClickListener(this::hangUp);
        EventBus.getDefault().register(this);
        RtcClient.getInstance().connect(new Connector.OnConnectCallback() {
            @Override
            public void onConnectSuccess() {
                runOnUiThread(CallActivity.this::enterRoom);
            }

            @Override
            public void onConnectFailed() {
                runOnUiThread(CallActivity.this::leave);
            }
        });
    }

    private String myId() {
        return VoipManagerCompat.getInstance().getUserId();
    }

    private void enterRoom() {
        if (finished) {
            return;
        }
        if (!creator) {
            setupRoom(RtcClient.getInstance().newRoomSession(callData.roomId));
            return;
        }
        RtcClient.getInstance().createRoom(new RoomSessionController.OnRequestCallback<RoomSession>() {
            @Override
            public void onSuccess(RoomSession created) {
                runOnUiThread(() -> {
                    if (finished) {
                        return;
                    }
                    callData.roomId = created.getRoomId();
                    setupRoom(created);
                    MessageHelper.sendCallMessage(callData);
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                runOnUiThread(CallActivity.this::leave);
            }

            @Override
            public void onException(Throwable throwable) {
                runOnUiThread(CallActivity.this::leave);
            }
        });
    }

    private void setupRoom(RoomSession session) {
        room = session;
        VoipManagerCompat.getInstance().setCurrentRoomId(room.getRoomId());
        room.setOnSessionEventListener(sessionListener);
        room.setOnMemberChangeListener(memberListener);
        videoViewManager.setRoom(room);
        videoViewManager.preparePublish();
        ArrayList<VoipUserStatusInfo> infos = new ArrayList<>();
        for (CallMessageInfo.Member member : callData.members) {
            VoipUserStatusInfo info = new VoipUserStatusInfo(member.uid, member.name, member.uid.equals(myId()));
            info.isCaller = callData.isCaller(member.uid);
            info.uiState = info.isSelf ? 1 : 0;
            infos.add(info);
        }
        videoViewManager.setVideoViews(infos);
        RtcClient.getInstance().joinRoom(room);
    }

    private void showMember(RoomSession.Member member, int uiState) {
        if (videoViewManager.getUserStatusInfo(member.uid) == null) {
            VoipUserStatusInfo info = new VoipUserStatusInfo(member.uid, member.displayName, false);
            info.uiState = uiState;
            videoViewManager.addVideoView(info);
        }
        videoViewManager.updateState(member.uid, uiState);
        if (member.publishState != null) {
            videoViewManager.enableMicphone(member.uid, member.publishState.audioState);
            videoViewManager.enableVideo(member.uid, member.publishState.videoState);
        }
        videoViewManager.startPlay(member);
    }

    private final SessionController.OnSessionEventListener<RoomSession> sessionListener =
            new SessionController.OnSessionEventListener<RoomSession>() {
                @Override
                public void onJoinSuccess(RoomSession session) {
                    videoViewManager.startPublish();
                }

                @Override
                public void onJoinFailed(RoomSession session, String error) {
                    leave();
                }

                @Override
                public void onLeft(RoomSession session) {
                    leave();
                }

                @Override
                public void onMessage(SigMessageType type, JSONObject message) {
                }

                @Override
                public void onDisableAudioVideo(boolean disableAudio, boolean disableVideo) {
                    muted = disableAudio;
                    videoClosed = disableVideo;
                    room.muteMicrophone(disableAudio);
                    room.closeLocalVideo(disableVideo);
                    videoViewManager.enableMicphone(myId(), !disableAudio);
                    videoViewManager.enableVideo(myId(), !disableVideo);
                }
            };

    private final RoomSession.OnMemberChangeListener memberListener = new RoomSession.OnMemberChangeListener() {
        @Override
        public void onMemberJoin(RoomSession.Member member) {
            VoipManagerCompat.getInstance().cancelWaitDeadLine();
            showMember(member, 1);
        }

        @Override
        public void initMembers(List<RoomSession.Member> members) {
            for (RoomSession.Member member : members) {
                showMember(member, 1);
            }
        }

        @Override
        public void onMemberLeave(RoomSession.Member member) {
            videoViewManager.updateState(member.uid, -2);
            room.clearMediaPlayer(member.uid);
            if (singleCall && !videoViewManager.hasConnectedUser()) {
                leave();
            }
        }

        @Override
        public void onRoomUpdate(RoomSession.Member member, List<RoomSession.Member> members) {
            showMember(member, member.publishState != null && member.publishState.publishing ? 2 : 1);
        }
    };

    /** Invites the member again: a new call message to that member alone. */
    public void inviteRetry(VoipUserStatusInfo info) {
        CallMessageInfo again = CallMessageBuilder.createCallOutMessage(selfMember(), callData.members);
        again.roomId = callData.roomId;
        again.members = callData.members;
        again.to = Collections.singletonList(info.userId);
        MessageHelper.sendCallMessage(again);
        videoViewManager.updateState(info.userId, 0);
    }

    /** Takes a member who did not come off the call and tells the others. */
    public void removeMember(VoipUserStatusInfo info) {
        CallMessageInfo.Member member = new CallMessageInfo.Member(info.userId, info.nickname);
        MessageHelper.sendRemoveMessage(callData.members, callData.roomId, member);
        callData.members.remove(member);
        videoViewManager.removeVideoView(info.userId);
    }

    private CallMessageInfo.Member selfMember() {
        for (CallMessageInfo.Member member : callData.members) {
            if (member.uid.equals(myId())) {
                return member;
            }
        }
        return new CallMessageInfo.Member(myId(), "");
    }

    /** Picks more members with the host's picker, calls them and tells the others. */
    private void invite() {
        IInviteMemberProvider provider = VoipManagerCompat.getInstance().getInviteMemberProvider();
        if (provider == null || room == null) {
            return;
        }
        provider.requestInviteMember(this, new ArrayList<>(callData.members), picked -> runOnUiThread(() -> {
            List<CallMessageInfo.Member> added = new ArrayList<>();
            for (CallMessageInfo.Member member : picked) {
                if (!callData.members.contains(member)) {
                    added.add(member);
                }
            }
            if (added.isEmpty()) {
                return;
            }
            List<CallMessageInfo.Member> before = new ArrayList<>(callData.members);
            callData.members.addAll(added);
            for (CallMessageInfo.Member member : added) {
                VoipUserStatusInfo info = new VoipUserStatusInfo(member.uid, member.name, false);
                videoViewManager.addVideoView(info);
            }
            CallMessageInfo call = CallMessageBuilder.createCallOutMessage(selfMember(), added, callData.members);
            call.roomId = callData.roomId;
            call.members = callData.members;
            MessageHelper.sendCallMessage(call);
            CallMessageInfo notice = CallMessageBuilder.createInviteMessage(myId(), before, callData.members);
            notice.roomId = callData.roomId;
            MessageHelper.sendCallMessage(notice);
        }));
    }

    private void hangUp(View anchor) {
        if (!creator) {
            leave();
            return;
        }
        new FinishMeetingPopupWindow(this, action -> {
            if (action == 2) {
                MessageHelper.sendMessage(callData.members, callData.roomId, CallMessageInfo.CALL_MESSAGE_TYPE_FINISH);
            }
            leave();
        }).show(anchor, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvite(CallMessageInfo invite) {
        for (CallMessageInfo.Member member : invite.members) {
            if (!callData.members.contains(member)) {
                callData.members.add(member);
                videoViewManager.addVideoView(new VoipUserStatusInfo(member.uid, member.name, false));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuse(EventCallRefuse event) {
        notAnswered(event.uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusy(EventCallBusy event) {
        notAnswered(event.uid);
    }

    private void notAnswered(String uid) {
        videoViewManager.updateState(uid, -1);
        if (singleCall) {
            leave();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemove(EventCallRemove event) {
        if (TextUtils.equals(event.removeId, myId())) {
            leave();
        } else if (videoViewManager.getUserStatusInfo(event.removeId) != null) {
            callData.members.remove(new CallMessageInfo.Member(event.removeId, null));
            videoViewManager.removeVideoView(event.removeId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(EventCallFinish event) {
        leave();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeadline(DeadlineEvent event) {
        if (!videoViewManager.hasConnectedUser()) {
            leave();
        }
    }

    /** Leaves the room, frees the views and media, and closes the screen. */
    private void leave() {
        if (finished) {
            return;
        }
        finished = true;
        if (room != null) {
            videoViewManager.destroyViews();
            RtcClient.getInstance().leaveRoom(room);
        }
        VoipManagerCompat.getInstance().cancelWaitDeadLine();
        VoipManagerCompat.getInstance().setCalling(false);
        VoipManagerCompat.getInstance().setCurrentRoomId("");
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        leave();
        super.onDestroy();
    }
}
