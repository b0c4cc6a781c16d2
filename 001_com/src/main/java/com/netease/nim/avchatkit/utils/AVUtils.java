/*
 * Static entry points that pass team call requests straight to AVChatKit. The six-argument
 * p2mVideo goes to outgoingTeamCall and p2mInVideo goes to ingoingTeamCall, with every argument
 * kept in the same order.
 */
package com.netease.nim.avchatkit.utils;

import android.content.Context;

import com.netease.nim.avchatkit.AVChatKit;

import java.util.ArrayList;

public class AVUtils {


    /**
     * No checks are made here, so null or empty values reach AVChatKit.outgoingTeamCall exactly as
     * given.
     */
    public static void p2mVideo(boolean receivedCall, String uid, String roomId,  String userName, String roomName,ArrayList<String> accounts){
        AVChatKit.outgoingTeamCall(receivedCall, uid,roomId,  userName, roomName,accounts);
    }

    /**
     * Works like the six-argument p2mVideo, but calls AVChatKit.ingoingTeamCall.
     */
    public static void p2mInVideo(boolean receivedCall, String uid, String roomId,  String userName, String roomName,ArrayList<String> accounts){
        AVChatKit.ingoingTeamCall(receivedCall, uid,roomId,  userName, roomName,accounts);
    }


    public static void p2mVideo(Context context, boolean receivedCall, String teamId, String roomId,
                                ArrayList<String> accounts, String teamName) {
    }

    public static void p2mAudio(Context context, boolean receivedCall, String teamId, String roomId,
                                ArrayList<String> accounts, String teamName) {
    }
}
