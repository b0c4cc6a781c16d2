package com.netease.nim.avchatkit;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.modele.TeamAVChatData;
import com.netease.nim.avchatkit.video.VideoMeetingRoomActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The team-call kit: its options, the signed-in account and RTC token, the notifications it shows,
 * and the meeting screen for outgoing and incoming team calls.
 */
public class AVChatKit {
    private static Context context;
    private static AVChatOptions avChatOptions;
    private static String account;
    private static String videoToken;
    private static final Map<Integer, Notification> notifications = new ConcurrentHashMap<>();

    public static void init(AVChatOptions options) {
        avChatOptions = options;
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }

    public static void setAccount(String uid) {
        account = uid;
    }

    public static String getAccount() {
        return account;
    }

    public static void setVideoToken(String token) {
        videoToken = token;
    }

    public static String getVideoToken() {
        return videoToken;
    }

    public static Map<Integer, Notification> getNotifications() {
        return notifications;
    }

    /** Opens the meeting screen for a call this user starts. */
    public static void outgoingTeamCall(boolean receivedCall, String uid, String roomId, String userName, String roomName, ArrayList<String> accounts) {
        start(new TeamAVChatData(receivedCall, uid, roomId, userName, roomName, accounts));
    }

    /** Opens the meeting screen for a call this user was invited to. */
    public static void ingoingTeamCall(boolean receivedCall, String uid, String roomId, String userName, String roomName, ArrayList<String> accounts) {
        start(new TeamAVChatData(receivedCall, uid, roomId, userName, roomName, accounts));
    }

    private static void start(TeamAVChatData data) {
        Intent intent = VideoMeetingRoomActivity.incomingCallIntent(context, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
