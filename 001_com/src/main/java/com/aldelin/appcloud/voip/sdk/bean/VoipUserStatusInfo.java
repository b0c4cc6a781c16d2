package com.aldelin.appcloud.voip.sdk.bean;

/**
 * One member on the call screen. uiState: 0 being called, 1 in the room, 2 in the room and
 * publishing, -1 refused or busy, -2 left or removed. uiType is the tile style it is shown in.
 */
public class VoipUserStatusInfo {
    public String userId;
    public String nickname;
    public boolean isSelf;
    public boolean isCaller;
    public int uiState;
    public int uiType;
    public boolean enableVideo = true;
    public boolean enableMicphone = true;
    public long joinRoomTimeStamp;

    public VoipUserStatusInfo() {
    }

    public VoipUserStatusInfo(String userId, String nickname, boolean isSelf) {
        this.userId = userId;
        this.nickname = nickname;
        this.isSelf = isSelf;
    }
}
