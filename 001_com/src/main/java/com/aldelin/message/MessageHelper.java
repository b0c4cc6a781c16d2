/*
 * Builds push messages for call signalling and hands them to the message-push send URL on a
 * background thread. Each sender checks its inputs and returns silently when something is missing.
 * It then serializes a payload to JSON and Base64-encodes it into a MessageInfo with a fresh UUID
 * message id and the VoIP access key. A background task runs sendMsg and logs the Result. Call
 * invitations carry the whole CallMessageInfo plus optional notification fields, while control
 * messages such as remove carry a small map and go to every member except the current user.
 */
package com.aldelin.message;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.bean.MessageInfo;
import com.aldelin.appcloud.msgpush.sdk.util.ThreadUtil;
import com.aldelin.appcloud.voip.sdk.VoipConfig;
import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.messagecenter.api.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {
    private static final String TAG = "MessageHelper";

    /**
     * Returns without sending unless roomId, from, members and to are all non-empty. Only the to
     * list decides who receives the invitation; members is checked here and then travels inside
     * the serialized payload.
     */
    public static void sendCallMessage(CallMessageInfo callData) {
        if (callData == null) {
            return;
        }
        if (TextUtils.isEmpty(callData.roomId)) {
            return;
        }
        if (callData.from == null || callData.from.isEmpty()) {
            return;
        }
        if (callData.members == null || callData.members.isEmpty()) {
            return;
        }
        if (callData.to == null || callData.to.isEmpty()) {
            return;
        }

        Gson gson = new GsonBuilder().create();
        String s = gson.toJson(callData);
        // Base64.DEFAULT wraps long output with line breaks, and getBytes uses the platform
        // default charset. The content is therefore line-wrapped Base64 of the Gson JSON.
        String strBase64 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);

        MessageInfo info = new MessageInfo();
        // Sets the notification title, content, extras and intent only when a push activity is
        // configured; otherwise those fields stay unset.
        buildCallPushInfo(info, callData);

        String[] tos = callData.to.toArray(new String[0]);

        info.setMessageType("message");
        info.setTargetClientId(tos);
        info.setMsgId(UUID.randomUUID().toString());
        // Invitations use the title "call", while sendMessage uses "1" for its control messages.
        info.setMessageTitle("call");
        info.setMessageContent(strBase64);
        info.setAccessKey(VoipManagerCompat.getInstance().getVoipConfig().getAccessKey());

        // The send runs off the calling thread, and any exception is printed and dropped, so the
        // caller never learns whether delivery succeeded.
        ThreadUtil.executThread(() -> {
            try {
                String sendMessageUrl = MsgPushManager.getInstance().getMsgConfig().getSendUrl();
                Result mResult = sendMsg(sendMessageUrl, info);

                FinLog.d(TAG, "Result=" + mResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    private static void buildCallPushInfo(MessageInfo info, CallMessageInfo callData) {
        VoipConfig voipConfig = VoipManagerCompat.getInstance().getVoipConfig();
        // The intent built below needs this activity's class name, so without it no notification
        // field is set at all.
        if (voipConfig.getPushActivity() == null) {
            return;
        }

        // Names the calling member, or leaves that slot blank when getFromMember returns null,
        // followed by a fixed video-call label.
        String title = String.format("%s 邀请您进行[%s]",
                callData.getFromMember() == null ? "" : callData.getFromMember().name,
                "视频通话");
        info.setNoticeTitle(title);
        info.setNoticeContent("点击进入");
        Map<String, Object> extraMap = new HashMap<>(8);
        try {
            Gson gson = new GsonBuilder().create();
            String callDataJsonString = gson.toJson(callData);

            // Stored as a JSONObject rather than a string, so the extra value nests the call data
            // as an object, as in {"callData":{...}}. If parsing fails the map stays empty and the
            // extra value becomes "{}".
            extraMap.put("callData", new JSONObject(callDataJsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        info.setExtraValue(new JSONObject(extraMap).toString());
        // Produces package/activity class name, for example
        // com.example.app/com.example.app.CallActivity.
        String intent = String.format("%s/%s", VoipManagerCompat.getInstance().getContext().getPackageName(), voipConfig.getPushActivity().getName());
        info.setIntent(intent);
    }


    /**
     * Skips when removeMember or its uid is missing. The payload names the sender, the removed uid
     * and the room, and it goes through sendMessage, which applies its own checks.
     */
    public static void sendRemoveMessage(List<CallMessageInfo.Member> members, String roomId, CallMessageInfo.Member removeMember) {
        if (removeMember == null || TextUtils.isEmpty(removeMember.uid)) {
            return;
        }

        HashMap<String, Object> hashMap = new HashMap<>(8);
        hashMap.put("type", "remove");
        hashMap.put("from", VoipManagerCompat.getInstance().getUserId());
        hashMap.put("removeId", removeMember.uid);
        hashMap.put("roomId", roomId);

        sendMessage(members, roomId, hashMap);
    }

    /**
     * The payload holds only the type, the current user id and the room id.
     */
    public static void sendMessage(List<CallMessageInfo.Member> members, String roomId, String type) {
        HashMap<String, Object> hashMap = new HashMap<>(8);
        hashMap.put("type", type);
        hashMap.put("from", VoipManagerCompat.getInstance().getUserId());
        hashMap.put("roomId", roomId);

        sendMessage(members, roomId, hashMap);
    }


    /**
     * Needs a config whose user has a non-empty id, plus non-empty members, roomId and payload.
     * Any missing piece ends the call without sending.
     */
    public static void sendMessage(List<CallMessageInfo.Member> members, String roomId, HashMap<String, Object> hashMap) {
        VoipConfig voipConfig = VoipManagerCompat.getInstance().getVoipConfig();
        if (voipConfig == null) {
            return;
        }

        if (voipConfig.getUserInfo() == null) {
            return;
        }

        if (TextUtils.isEmpty(voipConfig.getUserInfo().id)) {
            return;
        }

        if (members == null || members.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        if (hashMap == null || hashMap.isEmpty()) {
            return;
        }

        JSONObject jsonObject = new JSONObject(hashMap);
        String s = jsonObject.toString();
        String strBase64 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);

        MessageInfo info = new MessageInfo();
        List<String> targetClientId = new ArrayList<>();
        // Leaves out the current user. For example, members A, B, C with own id B give targets A
        // and C. A member whose uid is null is still added, as null.
        for (CallMessageInfo.Member member : members) {
            if (voipConfig.getUserInfo().id.equals(member.uid)) {
                continue;
            }
            targetClientId.add(member.uid);
        }
        info.setMessageType("message");
        info.setTargetClientId(targetClientId.toArray(new String[0]));
        info.setMsgId(UUID.randomUUID().toString());
        info.setMessageTitle("1");
        info.setMessageContent(strBase64);
        info.setAccessKey(VoipManagerCompat.getInstance().getVoipConfig().getAccessKey());

        ThreadUtil.executThread(() -> {
            try {
                String sendMessageUrl = MsgPushManager.getInstance().getMsgConfig().getSendUrl();
                Result mResult = sendMsg(sendMessageUrl, info);

                FinLog.d(TAG, "Result=" + mResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Serializes the entire MessageInfo with Gson and returns whatever HttpUtil.sendMsg reports
     * for that URL. The senders above call it only inside their background tasks.
     */
    public static Result sendMsg(String surl, MessageInfo info) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(info);

        return HttpUtil.sendMsg(surl, jsonString);
    }


    /**
     * Pulls text from the first argument: a String as is, the first element of a JSONArray as text
     * (an empty string if that read fails), and anything else through toString. args must hold at
     * least one element, and the first must not be null.
     */
    public static String getMessage(Object... args) {
        Object data = args[0];
        String message = "";
        if (data instanceof String) {
            message = (String) data;
        } else if (data instanceof JSONArray) {
            JSONArray json = (JSONArray) data;
            try {
                message = json.get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            message = data.toString();
        }
        return message;
    }

}
