/*
 * Handles the answer and hang-up buttons of the incoming-call notification built in
 * VoipNotificationHelper, which packs the call under the same extra key. Answering opens
 * CallActivity for a single call. Hanging up sends a "refuse" message to the call members, removes
 * the notification and clears the calling flag.
 */
package com.aldelin.appcloud.voip.sdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.message.MessageHelperCompat;
import com.aldelin.voip.CallActivity;

public class VoipCallBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_ANSWER = "com.aldelin.appcloud.voip.intent.action.answer";
    public static final String ACTION_HANGUP = "com.aldelin.appcloud.voip.intent.action.hangup";

    public VoipCallBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without call data are ignored, so neither button does anything unless the
        // notification carried a CallMessageInfo.
        CallMessageInfo callData = (CallMessageInfo) intent.getSerializableExtra("tqvoip.io.EXTRA_CALL_DATA");
        if (callData == null) {
            return;
        }
        if (ACTION_ANSWER.equals(action)) {//点击接听
            Intent incomingCallIntent = new Intent();
            incomingCallIntent.setClass(context, CallActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity and cannot start
            // one into an existing task.
            incomingCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            incomingCallIntent.putExtra("tqvoip.io.EXTRA_CALL_DATA", callData);
            incomingCallIntent.putExtra("tqvoip.io.EXTRA_CAMERA", false);
            incomingCallIntent.putExtra("tqvoip.io.EXTRA_OBSERVER", false);
            incomingCallIntent.putExtra("callType", "single");
            context.startActivity(incomingCallIntent);
        } else if (ACTION_HANGUP.equals(action)) { //点击挂断
            // The refuse message goes out before the notification is cancelled and calling is
            // reset, so the other members learn of the refusal even though the local state is
            // cleared right after.
            MessageHelperCompat.sendMessage(callData.members, callData.roomId, "refuse");
            VoipManagerCompat.getInstance().cancelIncomingCallNotification(context);
            VoipManagerCompat.getInstance().setCalling(false);
        }

    }
}
