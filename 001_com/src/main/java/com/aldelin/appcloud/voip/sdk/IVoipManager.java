package com.aldelin.appcloud.voip.sdk;

import android.content.Context;

import java.util.List;

/**
 * The VoIP SDK's entry: VoipManager does the work, VoipManagerCompat forwards to it once set up.
 */
public interface IVoipManager {
    void init(Context context, VoipConfig config) throws Exception;

    boolean isConnect();

    boolean isLogined();

    String getUserName();

    void connectManyPeopleRoom(String roomId, boolean initialMute, boolean initialObserve);

    void connectManyPeopleRoom(String roomId, List<String> memberIdList, boolean initialMute, boolean initialObserve);

    void inviteConnectRoom(String roomId, List<String> memberIdList, boolean initialMute, boolean initialObserve);

    void inviteConnectVideo(String targetId, boolean isObserver);

    void inviteConnectAudio(String targetId, boolean isObserver);

    void close();

    void forceClose();
}
