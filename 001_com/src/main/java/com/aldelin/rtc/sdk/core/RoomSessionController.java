/*
 * Keeps the client's room sessions and links two channels. REST calls through RoomServerApi
 * create, delete and look up rooms. Signalling messages cover joining, leaving, member changes,
 * state updates and room control. join and leave maintain the rooms map keyed by room id and send
 * the matching signal. onMessage finds incoming signals in that map and forwards them to the
 * room's listeners through runOnUiThread. A room made by createRoom carries a random master
 * secret, which deleteRoom and sendRoomControlSig send back to the server. REST results reach
 * OnRequestCallback directly on OkHttp's thread, not through runOnUiThread.
 */
package com.aldelin.rtc.sdk.core;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aldelin.rtc.sdk.SDKCache;
import com.aldelin.rtc.sdk.api.RoomServerApi;
import com.aldelin.rtc.sdk.core.base.RoomSession;
import com.aldelin.rtc.sdk.core.base.SessionController;
import com.aldelin.rtc.sdk.core.base.SigMessageType;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RoomSessionController extends SessionController<RoomSession> {

    /**
     * Holds one session per room id; a second join with the same id replaces the earlier session.
     */
    protected HashMap<String, RoomSession> rooms = new HashMap<>();
    /**
     * Created on the first REST request and then reused. The server settings it copies from
     * SDKCache.options are therefore those in force at that first call.
     */
    private RoomServerApi roomServerApi;

    private static final String TAG = "RoomSessionController";

    public RoomSessionController(Handler handler) {
        super(handler);
    }

    /**
     * Returns 64 lowercase hex digits made from 32 SecureRandom bytes. The & 0xF masks undo sign
     * extension. For byte -1 (0xFF), b >> 4 is -1, which masks to 15 and gives 'f'. b & 0xF is
     * also 15, so the byte becomes 'ff'.
     */
    private static String newMasterSecret() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public void createRoom(String uid, final OnRequestCallback<RoomSession> callback) {
        if (roomServerApi == null) {
            roomServerApi = new RoomServerApi();
        }
        // The secret is generated locally and sent with the create request. The same value is kept
        // in the RoomSession, so later delete and control requests can present it.
        String masterSecret = newMasterSecret();
        roomServerApi.createRoom(uid, masterSecret, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "创建房间---网络请求失败，" + e.getMessage());
                if (callback != null) {
                    callback.onException(e);
                }
            }

            // There are three outcomes. HTTP success with body code 200 gives onSuccess with a new
            // RoomSession. HTTP success with any other code passes that code and msg to onFailed.
            // A non-2xx status, an unparsable body or a missing data object all end in
            // onFailed(500, ...). Network failures go to onException instead.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int code = jsonObject.getIntValue("code");
                        String msg = jsonObject.getString("msg");
                        if(code==200){
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            RoomSession room = new RoomSession(dataJsonObject.getString("roomId"));
                            room.setUid(uid);
                            // The session id joins user and room; uid 'u1' in room 'r9' gives
                            // 'u1-r9'.
                            room.setSessionId(uid + "-" + room.getRoomId());
                            room.setMasterSecret(masterSecret);
                            if (callback != null) {
                                callback.onSuccess(room);
                            }
                        }else{
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    }else{
                        if (callback != null) {
                            callback.onFailed(500, "创建房间失败");
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "创建房间失败", e);
                    if (callback != null) {
                        callback.onFailed(500, "创建房间失败");
                    }
                }
            }
        });
    }

    /**
     * Needs the master secret stored by createRoom. On body code 200, the same RoomSession object
     * is handed back to onSuccess. The rooms map is not changed here.
     */
    public void deleteRoom(final RoomSession room, final OnRequestCallback<RoomSession> listener) {
        if (roomServerApi == null) {
            roomServerApi = new RoomServerApi();
        }
        roomServerApi.deleteRoom(room.getRoomId(), room.getMasterSecret(), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "删除房间---网络请求失败，" + e.getMessage());
                if (listener != null) {
                    listener.onException(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int code = jsonObject.getIntValue("code");
                        String msg = jsonObject.getString("msg");
                        if(code==200){
                            if (listener != null) {
                                listener.onSuccess(room);
                            }
                        }else{
                            if (listener != null) {
                                listener.onFailed(code, msg);
                            }
                        }
                    }else{
                        if (listener != null) {
                            listener.onFailed(500, "删除房间失败");
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "删除房间失败", e);
                    if (listener != null) {
                        listener.onFailed(500, "删除房间失败");
                    }
                }
            }
        });
    }


    /**
     * Only checks that the room exists. Body code 200 yields onSuccess(null), and the room data in
     * the response is not read. Other outcomes map to callbacks as in createRoom.
     */
    public void findRoom(String roomId, final OnRequestCallback<Void> listener) {
        if (roomServerApi == null) {
            roomServerApi = new RoomServerApi();
        }
        roomServerApi.findRoom(roomId, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "查找房间---网络请求失败，" + e.getMessage());
                if (listener != null) {
                    listener.onException(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        int code = jsonObject.getIntValue("code");
                        String msg = jsonObject.getString("msg");
                        if(code==200){

                            if (listener != null) {
                                listener.onSuccess(null);
                            }
                        }else{
                            if (listener != null) {
                                listener.onFailed(code, msg);
                            }
                        }
                    }else{
                        if (listener != null) {
                            listener.onFailed(500, "查找房间失败");
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "查找房间失败", e);
                    if (listener != null) {
                        listener.onFailed(500, "查找房间失败");
                    }
                }

            }
        });
    }



    /**
     * The room is registered before the Join signal goes out. The Joined reply is looked up by
     * room id, so this order lets it find the session.
     */
    @Override
    public void join(RoomSession room) {
        rooms.put(room.getRoomId(), room);
        sendJoinMessage(room);
    }



    /**
     * The room is removed before the Leave signal. A Left message arriving later for this room id
     * therefore finds no session and is ignored by onMessage.
     */
    @Override
    public void leave(RoomSession room) {
        rooms.remove(room.getRoomId());
        sendLeaveMessage(room);
    }


    /**
     * Each case reads roomId from the message and looks the session up in rooms. A message for an
     * unknown room is dropped. Return and break have the same effect here, because nothing follows
     * the switch.
     */
    @Override
    public void onMessage(SigMessageType type, JSONObject data) {
        switch (type) {
            case Joined:
                try {
                    String roomId = data.getString("roomId");
                    String joinedUserId = data.getString("from");
                    int code = data.getInteger("code");
                    RoomSession room = rooms.get(roomId);
                    if(room==null){
                        Log.e(TAG,"找不到room");
                        return;
                    }
                    // Joined is acted on only when 'from' equals the session's uid.
                    // sendJoinMessage fills 'from' from SDKCache.userInfo, so both must name the
                    // same user for the reply to be handled.
                    if (!joinedUserId.equals(room.getUid())) {
                        return;
                    }
                    SessionController.OnSessionEventListener<RoomSession> listener = room.getOnSessionEventListener();
                    // Any code other than 200 is reported as a join failure with a fixed message;
                    // the server's own message is not passed on.
                    if (code == 200) {
                        if (listener != null) {
                            runOnUiThread(() -> listener.onJoinSuccess(room));
                        }
                        // The initial member list is built only when a member listener is set. It
                        // leaves out the local user and members whose connectionState is 0 or
                        // less. A member that fails to parse is skipped without dropping the rest.
                        if(room.getOnMemberChangeListener()!=null) {
                            List<RoomSession.Member> memberList = new ArrayList<>();
                            JSONObject roomInfo = data.getJSONObject("roomInfo");
                            if (roomInfo!=null && roomInfo.containsKey("members")) {//判断是否有members数据
                                JSONArray members = roomInfo.getJSONArray("members");
                                for (int i = 0; i < members.size(); i++) {
                                    try {
                                        String memberId = members.getJSONObject(i).getString("uid");
                                        if (memberId.equals(room.getUid())) {
                                            continue;
                                        }
                                        if (memberId.equals(room.getUid())) {
                                            continue;
                                        }
                                        RoomSession.Member member = new RoomSession.Member.Builder().create(members.getJSONObject(i));
                                        if(member.connectionState > 0) {//前端应该只维护在线用户
                                            memberList.add(member);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // initMembers is called even when roomInfo is absent or has no members
                            // key; in that case it receives an empty list.
                            runOnUiThread(() -> room.getOnMemberChangeListener().initMembers(memberList));
                        }
                    } else {
                        if (listener != null) {
                            String errorMsg = "加入房间失败";
                            runOnUiThread(() -> listener.onJoinFailed(room, errorMsg));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Left:
                try {
                    String roomId = data.getString("roomId");
                    RoomSession room = rooms.get(roomId);
                    if(room==null){
                        break;
                    }
                    // The left flag is set on the session, but the session stays in the rooms map.
                    room.setLeft(true);
                    if (room.getOnSessionEventListener() != null) {
                        runOnUiThread(() -> room.getOnSessionEventListener().onLeft(room));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RoomJoin:{
                try {
                    String roomId = data.getString("roomId");
                    RoomSession room = rooms.get(roomId);
                    if(room==null){
                        Log.e(TAG,"找不到room");
                        return;
                    }
                    if(room.getOnMemberChangeListener()!=null) {
                        JSONObject memberJob = data.getJSONObject("member");
                        String memberId = memberJob.getString("uid");
                        // A join reported about the local user is ignored, so only other members
                        // reach the listener. Unlike the initial list, connectionState is not
                        // checked here. The RoomLeave case below applies the same rule.
                        if (memberId.equals(room.getUid())) {
                            return;
                        }
                        RoomSession.Member member = new RoomSession.Member.Builder().create(memberJob);
                        runOnUiThread(() -> room.getOnMemberChangeListener().onMemberJoin(member));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case RoomLeave:{
                try {
                    String roomId = data.getString("roomId");
                    RoomSession room = rooms.get(roomId);
                    if(room==null){
                        Log.e(TAG,"找不到room");
                        return;
                    }
                    if(room.getOnMemberChangeListener()!=null) {
                        JSONObject memberJob = data.getJSONObject("member");
                        String memberId = memberJob.getString("uid");
                        if (memberId.equals(room.getUid())) {
                            return;//可能是自己的误报
                        }
                        RoomSession.Member member = new RoomSession.Member.Builder().create(memberJob);
                        runOnUiThread(() -> room.getOnMemberChangeListener().onMemberLeave(member));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case RoomUpdate:{
                    String roomId = data.getString("roomId");
                    RoomSession room = rooms.get(roomId);
                    if(room==null){
                        Log.e(TAG,"找不到room");
                        return;
                    }
                    if(room.getOnMemberChangeListener()!=null) {
                        JSONObject roomInfo = data.getJSONObject("roomInfo");
                        JSONObject memberInfo = data.getJSONObject("member");
                        String memberId = memberInfo.getString("uid");
                        // The changed member is passed on as reported, without the local-user or
                        // online filters. The list beside it is rebuilt from roomInfo with the
                        // same filters used on join. Without a members key in roomInfo, no update
                        // is delivered.
                        RoomSession.Member needUpdateMember = new RoomSession.Member.Builder().create(memberInfo);
                        if (roomInfo!=null && roomInfo.containsKey("members")) {//判断是否有members数据
                            List<RoomSession.Member> memberList = new ArrayList<>();
                            JSONArray members = roomInfo.getJSONArray("members");
                            for (int i = 0; i < members.size(); i++) {
                                try {
                                    String currentUserId = members.getJSONObject(i).getString("uid");
                                    if (currentUserId.equals(room.getUid())) {
                                        continue;
                                    }
                                    RoomSession.Member member = new RoomSession.Member.Builder().create(members.getJSONObject(i));
                                    if(member.connectionState > 0) {//前端应该只维护在线用户
                                        memberList.add(member);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            runOnUiThread(() -> room.getOnMemberChangeListener().onRoomUpdate(needUpdateMember,memberList));
                        }
                    }
                }
                break;
            case RoomControl:{
                try {
                    String roomId = data.getString("roomId");
                    RoomSession room = rooms.get(roomId);
                    if(room==null){
                        Log.e(TAG,"找不到room");
                        return;
                    }
                    OnSessionEventListener<RoomSession> listener = room.getOnSessionEventListener();
                    if (listener != null) {//如果注册了这个回调，才处理
                        JSONObject memberJob = data.getJSONObject("member");
                        String memberId = memberJob.getString("uid");
                        JSONObject controlJsonObject = memberJob.getJSONObject("control");
                        boolean kick = controlJsonObject.getBooleanValue("kick");
                        boolean videoDisable = controlJsonObject.getBooleanValue("videoDisable");
                        boolean audioDisable = controlJsonObject.getBooleanValue("audioDisable");
                        // The control applies only when the target uid is the local user. kick
                        // takes precedence: when it is true, the disable flags are not delivered
                        // and the kick is reported through onLeft. onDisableAudioVideo takes audio
                        // before video, which is the reverse of RoomControlSet's constructor.
                        if (memberId.equals(room.getUid())) {
                            if (kick) {//踢出会议
                                runOnUiThread(() -> listener.onLeft(room));
                            } else {//禁音禁视频
                                runOnUiThread(() -> listener.onDisableAudioVideo(audioDisable, videoDisable));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
        }

    }


    /**
     * The six types returned are the same six that the switch in onMessage handles.
     */
    @Override
    public SigMessageType[] getObservingMsgType() {
        return new SigMessageType[]{
                SigMessageType.Joined,
                SigMessageType.Left,

                SigMessageType.RoomJoin,//通知房间成员当前用户加入房间，当前用户通常不会收到此消息
                SigMessageType.RoomLeave,//通知房间其它成员当前用户离开房间，当前用户通常不会收到此消息
                SigMessageType.RoomUpdate, //来自服务端向房间内其他用户通知新用户推流
                SigMessageType.RoomControl, //来自服务端向房间内其他用户通知控制
        };
    }


    /**
     * 'from' is taken from the globally cached user, not from room.getUid(). displayName and the
     * room's invites travel with the join. If building the JSON fails, nothing is sent.
     */
    private void sendJoinMessage(RoomSession room) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", room.getRoomId());
            jsonObject.put("from", SDKCache.userInfo.getUid());
            jsonObject.put("displayName", SDKCache.userInfo.getDisplayName());
            jsonObject.put("invites", room.getInvites());
            sendFunction.call(SigMessageType.Join, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike sendJoinMessage, the Leave signal is sent even if building the body failed. Here
     * 'from' is the session's uid.
     */
    private void sendLeaveMessage(RoomSession room) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", room.getRoomId());
            jsonObject.put("from", room.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendFunction.call(SigMessageType.Leave, jsonObject);
    }

    /**
     * Shortcut that reports both microphone and camera as on.
     */
    public void sendStateNotify(RoomSession room, boolean publishing, String streamUrl) {
        sendStateNotify(room, publishing,true,true, streamUrl);
    }

    /**
     * 向房间内通知状态
     *
     * @param room
     * @param publishing  是否正在推流
     * @param audioState  当前是否开启麦克风
     * @param videoState  当前是否开启摄像头
     * @param streamUrl   当前推流stream地址
     */
    public void sendStateNotify(RoomSession room, boolean publishing, boolean audioState, boolean videoState, String streamUrl) {
        // publishing is sent twice: at top level, and inside publishState next to the audio and
        // video flags. The message goes out as a RoomUpdate signal, the same type that onMessage
        // receives for other members' updates.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", room.getRoomId());
            jsonObject.put("from", room.getUid());
            jsonObject.put("publishing", publishing);
            jsonObject.put("streamUrl", streamUrl);
        JSONObject publishStateJsonObject = new JSONObject();
        publishStateJsonObject.put("publishing", publishing);
        publishStateJsonObject.put("audioState", audioState);
        publishStateJsonObject.put("videoState", videoState);
        jsonObject.put("publishState", publishStateJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendFunction.call(SigMessageType.RoomUpdate, jsonObject);
    }


    /**
     * Sends one control set to the listed member ids, together with the room's master secret. The
     * RoomControl case of onMessage acts on such a message only when its member uid is the local
     * user.
     */
    public void sendRoomControlSig(RoomSession room, RoomControlSet controlSet,String[] members) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", room.getRoomId());
            jsonObject.put("masterSecret", room.getMasterSecret());
            JSONObject controlJObj = new JSONObject();
            controlJObj.put("kick", controlSet.kick);
            controlJObj.put("videoDisable", controlSet.videoDisable);
            controlJObj.put("audioDisable", controlSet.audioDisable);
            jsonObject.put("control", controlJObj);
            jsonObject.put("memberIds", members);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendFunction.call(SigMessageType.RoomControl, jsonObject);
    }

    /**
     * Immutable flags for one control message; the constructor order is video, audio, kick.
     */
    public static class RoomControlSet {
        public RoomControlSet(boolean videoDisable, boolean audioDisable, boolean kick) {
            this.videoDisable = videoDisable;
            this.audioDisable = audioDisable;
            this.kick = kick;
        }
        final boolean videoDisable;//true表示禁用视频,false则开启视频
        final boolean audioDisable;//true表示禁用音频,false则开启音频
        final boolean kick;//true表示踢出会议,false则不踢出
    }

    /**
     * onSuccess and onFailed cover server replies. onFailed gets the body's code, or 500 for HTTP
     * errors and unreadable bodies. onException receives only the IOException of a failed network
     * call. All three run on OkHttp's callback thread.
     */
    public interface OnRequestCallback<T> {

        public void onSuccess(T t);

        public void onFailed(int code, String msg);

        public void onException(Throwable throwable);
    }

}
