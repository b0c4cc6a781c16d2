package com.netease.nim.avchatkit.modele;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A team call: who started it (uid, userName), its RTC room (roomId, roomName), who is called
 * (accounts) and whether this device received it.
 */
public class TeamAVChatData implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean receivedCall;
    public String uid;
    public String roomId;
    public String userName;
    public String roomName;
    public ArrayList<String> accounts;

    public TeamAVChatData() {
    }

    public TeamAVChatData(boolean receivedCall, String uid, String roomId, String userName, String roomName, ArrayList<String> accounts) {
        this.receivedCall = receivedCall;
        this.uid = uid;
        this.roomId = roomId;
        this.userName = userName;
        this.roomName = roomName;
        this.accounts = accounts;
    }
}
