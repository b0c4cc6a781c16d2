package com.aldelin.voip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.event.EventCallFinish;
import com.aldelin.message.MessageHelperCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The incoming-call screen (VoipManager opens it for a call that comes in): answering opens the
 * call screen in the invited room, hanging up sends "refuse" to the call's members. The screen
 * closes when the caller ends the call first.
 */
public class WaitingActivity extends Activity {
    private CallMessageInfo callData;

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
        CallMessageInfo.Member from = callData.getFromMember();
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.voip_incoming_call,
                from == null || from.name == null ? callData.from : from.name));
        findViewById(R.id.btn_answer).setOnClickListener(v -> answer());
        findViewById(R.id.btn_hang_up).setOnClickListener(v -> refuse());
        EventBus.getDefault().register(this);
    }

    private void answer() {
        VoipManagerCompat.getInstance().cancelIncomingCallNotification(this);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, CallActivity.class);
        intent.putExtra("tqvoip.io.EXTRA_ROOM_CREATOR", false);
        startActivity(intent);
        finish();
    }

    private void refuse() {
        MessageHelperCompat.sendMessage(callData.members, callData.roomId, CallMessageInfo.CALL_MESSAGE_TYPE_REFUSE);
        VoipManagerCompat.getInstance().cancelIncomingCallNotification(this);
        VoipManagerCompat.getInstance().setCalling(false);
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
