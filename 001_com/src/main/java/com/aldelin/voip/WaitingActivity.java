package com.aldelin.voip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.event.EventCallBusy;
import com.aldelin.appcloud.voip.sdk.event.EventCallFinish;
import com.aldelin.appcloud.voip.sdk.event.EventCallRefuse;
import com.aldelin.calllib.RongCallAction;
import com.aldelin.message.MessageHelper;
import com.aldelin.message.MessageHelperCompat;
import com.aldelin.message.utils.DeadlineEvent;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.core.RoomSessionController;
import com.aldelin.rtc.sdk.core.base.Connector;
import com.aldelin.rtc.sdk.core.base.RoomSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The incoming-call screen (VoipManager opens it for a call that comes in): answering opens the
 * call screen in the invited room, hanging up sends "refuse" to the call's members. The screen
 * closes when the caller ends the call first. For an outgoing call (callAction
 * ACTION_OUTGOING_CALL) it is the calling screen: it creates the room, waits in it and invites the
 * callee; when the callee joins, the call screen takes over, hanging up or the invite deadline
 * ends the call ("finish"), and the callee's refuse or busy ends it at once.
 */
public class WaitingActivity extends Activity {
    private CallMessageInfo callData;
    private boolean outgoing;
    private RoomSession room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_activity_waiting);
        callData = (CallMessageInfo) getIntent().getSerializableExtra("tqvoip.io.EXTRA_CALL_DATA");
        if (callData == null) {
            finish();
            return;
        }
        VoipManagerCompat.getInstance().setCalling(true);
        outgoing = RongCallAction.ACTION_OUTGOING_CALL.getName().equals(getIntent().getStringExtra("callAction"));
        CallMessageInfo.Member from = callData.getFromMember();
        ((TextView) findViewById(R.id.tv_title)).setText(outgoing ? getString(R.string.voip_state_calling)
                : getString(R.string.voip_incoming_call, from == null || from.name == null ? callData.from : from.name));
        findViewById(R.id.btn_answer).setVisibility(outgoing ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_answer).setOnClickListener(v -> answer());
        findViewById(R.id.btn_hang_up).setOnClickListener(v -> refuse());
        EventBus.getDefault().register(this);
        if (outgoing) {
            RtcClient.getInstance().connect(new Connector.OnConnectCallback() {
                @Override
                public void onConnectSuccess() {
                    runOnUiThread(WaitingActivity.this::createRoom);
                }

                @Override
                public void onConnectFailed() {
                    runOnUiThread(WaitingActivity.this::refuse);
                }
            });
        }
    }

    /** The caller's side: creates the room, waits in it for the callee and sends the invitation. */
    private void createRoom() {
        RtcClient.getInstance().createRoom(new RoomSessionController.OnRequestCallback<RoomSession>() {
            @Override
            public void onSuccess(RoomSession created) {
                runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    room = created;
                    callData.roomId = created.getRoomId();
                    VoipManagerCompat.getInstance().setCurrentRoomId(callData.roomId);
                    created.setOnMemberChangeListener(new RoomSession.OnMemberChangeListener() {
                        @Override
                        public void onMemberJoin(RoomSession.Member member) {
                            VoipManagerCompat.getInstance().cancelWaitDeadLine();
                            RtcClient.getInstance().leaveRoom(room);
                            room = null;
                            answer();
                        }

                        @Override
                        public void initMembers(List<RoomSession.Member> members) {
                        }

                        @Override
                        public void onMemberLeave(RoomSession.Member member) {
                        }

                        @Override
                        public void onRoomUpdate(RoomSession.Member member, List<RoomSession.Member> members) {
                        }
                    });
                    RtcClient.getInstance().joinRoom(created);
                    MessageHelper.sendCallMessage(callData);
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                runOnUiThread(WaitingActivity.this::refuse);
            }

            @Override
            public void onException(Throwable throwable) {
                runOnUiThread(WaitingActivity.this::refuse);
            }
        });
    }

    private void answer() {
        VoipManagerCompat.getInstance().cancelIncomingCallNotification(this);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, CallActivity.class);
        intent.putExtra("tqvoip.io.EXTRA_CALL_DATA", callData);
        intent.putExtra("tqvoip.io.EXTRA_ROOM_CREATOR", false);
        startActivity(intent);
        finish();
    }

    private void refuse() {
        if (isFinishing()) {
            return;
        }
        MessageHelperCompat.sendMessage(callData.members, callData.roomId,
                outgoing ? CallMessageInfo.CALL_MESSAGE_TYPE_FINISH : CallMessageInfo.CALL_MESSAGE_TYPE_REFUSE);
        RtcClient.getInstance().leaveRoom(room);
        VoipManagerCompat.getInstance().cancelIncomingCallNotification(this);
        VoipManagerCompat.getInstance().setCalling(false);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeadline(DeadlineEvent event) {
        if (outgoing) {
            refuse();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuse(EventCallRefuse event) {
        notAnswered();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusy(EventCallBusy event) {
        notAnswered();
    }

    /** The callee refused or is busy: the outgoing call ends, as a single call on the call screen. */
    private void notAnswered() {
        if (!outgoing || isFinishing()) {
            return;
        }
        VoipManagerCompat.getInstance().cancelWaitDeadLine();
        RtcClient.getInstance().leaveRoom(room);
        VoipManagerCompat.getInstance().setCalling(false);
        VoipManagerCompat.getInstance().setCurrentRoomId("");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallFinish(EventCallFinish event) {
        VoipManagerCompat.getInstance().setCalling(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
