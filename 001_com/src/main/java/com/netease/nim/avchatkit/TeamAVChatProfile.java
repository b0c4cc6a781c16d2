package com.netease.nim.avchatkit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The content of the custom notification that invites members to a team call.
 */
public class TeamAVChatProfile {
    private static final TeamAVChatProfile INSTANCE = new TeamAVChatProfile();

    public static TeamAVChatProfile sharedInstance() {
        return INSTANCE;
    }

    public String buildContent(String uid, String roomId, String senderUid, String roomMessage, List<String> accounts, boolean audioMode) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("roomId", roomId);
            json.put("sender", senderUid);
            json.put("roomName", roomMessage);
            json.put("members", new JSONArray(accounts));
            json.put("audio", audioMode);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
