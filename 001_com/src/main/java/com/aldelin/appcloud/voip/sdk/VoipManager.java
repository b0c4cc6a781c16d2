package com.aldelin.appcloud.voip.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.aldelin.appcloud.msgpush.sdk.MessageObserve;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageBuilder;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserInfo;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.event.EventCallBusy;
import com.aldelin.appcloud.voip.sdk.event.EventCallFinish;
import com.aldelin.appcloud.voip.sdk.event.EventCallRefuse;
import com.aldelin.appcloud.voip.sdk.event.EventCallRemove;
import com.aldelin.appcloud.voip.sdk.notification.VoipCallBroadcastReceiver;
import com.aldelin.appcloud.voip.sdk.notification.VoipNotificationHelper;
import com.aldelin.calllib.RongCallAction;
import com.aldelin.message.MessageHelper;
import com.aldelin.message.utils.DeadlineEvent;
import com.aldelin.message.utils.StringUtils;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.voip.CallActivity;
import com.aldelin.voip.WaitingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VoipManager implements IVoipManager {

    private static final String TAG = "VoipManager";
    private Context context;
    private VoipConfig voipConfig;
    private MsgPushManager msgPushManager = MsgPushManager.getInstance();
    private boolean isInited = false;
    private boolean isRoomCreator = false;
    private String currentRoomId = "";

    private VoipManager(){
    }

    public Context getContext() {
        return context;
    }

    private static class VoipManager2Holder {
        private static final VoipManager INSTANCE = new VoipManager();
    }

    public static VoipManager getInstance(){
        return VoipManager2Holder.INSTANCE;
    }

    @Override
    public void init(Context context, VoipConfig voipConfig) throws Exception {
        // Later calls are ignored even with a different config. close and forceClose clear
        // isInited, so a later init runs again and registers the observer and receiver anew.
        if (isInited) {
            return;
        }
        isInited = true;
        // The singleton keeps the application context so it does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.voipConfig = voipConfig;
        setDebug(voipConfig.isDebug());
        // The handler uses the main looper, so notification loops and the deadline run on the main
        // thread.
        handler = new Handler(context.getMainLooper(), callback);
        MsgPushManager.getInstance().registerMessageObserver(messageObserver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldelin.appcloud.voip.intent.action.answer");
        intentFilter.addAction("com.aldelin.appcloud.voip.intent.action.hangup");
        context.registerReceiver(new VoipCallBroadcastReceiver(), intentFilter);
    }

    private void setDebug(boolean isDebug) {
        if (isDebug) {
            FinLog.setLevel(3);
        } else {
            FinLog.setLevel(8);
        }
    }

    @Override
    public boolean isConnect() {
        return msgPushManager != null && msgPushManager.isConnect();
    }

    @Override
    public boolean isLogined() {
        return msgPushManager != null && !StringUtils.isEmpty(msgPushManager.getUserName());
    }

    @Override
    public String getUserName() {
        return msgPushManager.getUserName();
    }

    public void connectManyPeopleRoom(List<CallMessageInfo.Member> members, boolean enableInvite) {
        connectManyPeopleRoom(members, false, false, enableInvite);
    }

    public void connectManyPeopleRoom(List<CallMessageInfo.Member> members) {
        connectManyPeopleRoom(members, false, false);
    }

    public void connectManyPeopleRoom(List<CallMessageInfo.Member> members,
            boolean camera, boolean observer) {
        connectManyPeopleRoom(members, camera, observer, true);
    }

    public void connectManyPeopleRoom(List<CallMessageInfo.Member> members,
            boolean camera, boolean observer, boolean enableInvite) {
        if (!isInited){
            FinLog.e(TAG, "未初始化");
            return;
        }
        VoipUserInfo currentUserInfo = getVoipConfig().getUserInfo();
        if (currentUserInfo == null) {
            FinLog.e(TAG, "当前用户信息不能为空");
            return;
        }
        CallMessageInfo.Member fromMember = new CallMessageInfo.Member(
                currentUserInfo.id, currentUserInfo.name, currentUserInfo.orgName);
        CallMessageInfo item = CallMessageBuilder.createCallOutMessage(fromMember, members);
        // The creator flag must be set before the intent is filled, because EXTRA_ROOM_CREATOR
        // reads it.
        setRoomCreator(true);
        Intent intent = getManyPeopleIntent(true);
        intent.putExtra("tqvoip.io.EXTRA_CALL_DATA", item);
        intent.putExtra("tqvoip.io.EXTRA_CAMERA", camera);
        intent.putExtra("tqvoip.io.EXTRA_OBSERVER", observer);
        intent.putExtra("tqvoip.io.EXTRA_ROOM_CREATOR", isRoomCreator());
        intent.putExtra("tqvoip.io.EXTRA_ENABLE_INVITE", enableInvite);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void connectManyPeopleRoom(String roomId,
            boolean needCamera, boolean isRoomCreator) {
        //TODO 去掉，无用
    }

    @Override
    public void connectManyPeopleRoom(String roomId, List<String> targetId,
            boolean camera, boolean observer) {
        //TODO 去掉，无用
    }

    @Override
    public void inviteConnectRoom(String roomId, List<String> targetId,
            boolean camera, boolean observer) {
        //TODO 去掉，无用
    }

    public void inviteConnectRoom(CallMessageInfo item) {
        MessageHelper.sendCallMessage(item);
    }

    /**
     * 发起视频通话
     * @param targetId 目标用户id
     * @param observer 是否是观察者
     */
    @Override
    @Deprecated
    public void inviteConnectVideo(String targetId, boolean observer) {
        CallMessageInfo.Member member = new CallMessageInfo.Member();
        member.uid = targetId;
        // Only the id is known here, so name and avatar are sent empty.
        member.name = "";
        member.avatarUrl = "";
        inviteConnectVideo(member, observer);
    }

    public void inviteConnectVideo(CallMessageInfo.Member target, boolean observer) {
        inviteConnectVideo(target, observer, null);
    }

    /**
     * 发起视频通话
     * @param target 目标用户信息对象
     * @param observer 是否是观察者
     * @param title 自定义标题，当前未使用
     */
    public void inviteConnectVideo(CallMessageInfo.Member target,
            boolean observer, String title) {
        if (!isInited){
            FinLog.e(TAG, "未初始化");
            return;
        }
        VoipUserInfo currentUserInfo = getVoipConfig().getUserInfo();
        if (currentUserInfo == null) {
            FinLog.e(TAG, "当前用户信息不能为空");
            return;
        }
        List<CallMessageInfo.Member> members = new ArrayList<>();
        members.add(target);
        CallMessageInfo.Member fromMember = new CallMessageInfo.Member(
                currentUserInfo.id, currentUserInfo.name, currentUserInfo.orgName);
        CallMessageInfo item = CallMessageBuilder.createCallOutMessage(fromMember, members);

        // RTC connects before the call screen opens; incoming calls do the same before being
        // handled.
        RtcClient.getInstance().connect();

        // The caller creates the room, as in the group call.
        setRoomCreator(true);
        Intent intent = getManyPeopleIntent(true);
        intent.putExtra("tqvoip.io.EXTRA_CALL_DATA", item);
        intent.putExtra("tqvoip.io.EXTRA_CAMERA", false);
        intent.putExtra("tqvoip.io.EXTRA_OBSERVER", observer);
        intent.putExtra("tqvoip.io.EXTRA_ROOM_CREATOR", isRoomCreator());
        intent.putExtra("tqvoip.io.EXTRA_ENABLE_INVITE", false);
        // This marks the group call screen as a one-to-one call.
        intent.putExtra("callType", "single");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 发起音频通话
     * @param targetId 目标用户id
     * @param observer 是否是观察者
     */
    @Override
    public void inviteConnectAudio(String targetId, boolean observer) {
        CallMessageInfo.Member target = new CallMessageInfo.Member();
        target.uid = targetId;
        target.name = "";
        target.avatarUrl = "";
        inviteConnectAudio(target, observer, null);
    }

    public void inviteConnectAudio(CallMessageInfo.Member target,
            boolean observer, String title) {
        if (!isInited){
            FinLog.e(TAG, "未初始化");
            return;
        }
        VoipUserInfo currentUserInfo = getVoipConfig().getUserInfo();
        if (currentUserInfo == null) {
            FinLog.e(TAG, "当前用户信息不能为空");
            return;
        }
        List<CallMessageInfo.Member> members = new ArrayList<>();
        members.add(target);
        CallMessageInfo.Member fromMember = new CallMessageInfo.Member(
                currentUserInfo.id, currentUserInfo.name, currentUserInfo.orgName);
        CallMessageInfo item = CallMessageBuilder.createCallOutMessage(fromMember, members);
        Intent intent = getSinglePageIntent();
        // A 36-character UUID minus its 4 dashes gives a 32-character room id.
        String roomId = UUID.randomUUID().toString().replaceAll("-","");
        item.roomId = roomId;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tqvoip.io.ROOMID", roomId);
        intent.putExtra("tqvoip.io.EXTRA_CALL_DATA", item);
        intent.putExtra("tqvoip.io.EXTRA_CAMERA", true);
        intent.putExtra("tqvoip.io.EXTRA_OBSERVER", observer);
        intent.putExtra("tqvoip.io.EXTRA_ROOM_TITLE", title);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        // The waiting screen creates the room and then sends the call message with its id.
        context.startActivity(intent);
        // If cancelWaitDeadLine is not called within the invite timeout, a DeadlineEvent is posted
        // to EventBus.
        handler.postDelayed(closeWaitRunnable, voipConfig.getInviteTimeout());
    }

    @Override
    public void close() {
        // When not logged in this returns without clearing isInited or closing RTC.
        boolean bLogined = isLogined();
        if (!bLogined) {
            FinLog.e(TAG, "未登录");
            return;
        }
        isInited = false;
        msgPushManager.logout();
        msgPushManager.onDestroy();
        RtcClient.getInstance().close();
    }

    @Override
    public void forceClose() {
        // Unlike close, this skips the login check and leaves RtcClient open.
        isInited = false;
        msgPushManager.logout();
        msgPushManager.onDestroy();
    }

    /**
     * This returns true when no process matches the package name. If several match, the last one
     * decides.
     */
    private boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isBackground = true;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            if (appProcessInfo.processName.equals(context.getPackageName())) {
                FinLog.e(TAG, "isBackground=" + appProcessInfo.importance);
                /**
                 * importance 为 100（前台）或 200（可见）时视为不在后台
                 */
                if (appProcessInfo.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcessInfo.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isBackground = false;
                } else {
                    isBackground = true;
                }
            }
        }
        return isBackground;
    }

    public VoipConfig getVoipConfig() {
        return voipConfig;
    }

    /**
     * 获取用户id
     */
    public String getUserId(){
        // This returns "" rather than null when no user info is configured.
        if (voipConfig.getUserInfo() != null){
            return voipConfig.getUserInfo().id;
        } else {
            return "";
        }
    }

    /**
     * 标记这次会议的发起人
     * @param creator
     */
    public void setRoomCreator(boolean creator) {
        isRoomCreator = creator;
    }

    /**
     * 是否是房间的创建人
     * @return
     */
    public boolean isRoomCreator() {
        return isRoomCreator;
    }

    private Intent getSinglePageIntent() {
        Intent intent = new Intent();
        intent.setClass(context, WaitingActivity.class);
        return intent;
    }

    /**
     * A creator goes straight to CallActivity and a callee to WaitingActivity. One-to-one audio
     * always uses WaitingActivity.
     */
    private Intent getManyPeopleIntent(boolean isCreator) {
        Intent intent = new Intent();
        if (isCreator) {
            intent.setClass(context, CallActivity.class);
        } else {
            intent.setClass(context, WaitingActivity.class);
        }
        return intent;
    }

    public Intent getIncomingCallIntent(CallMessageInfo item) {
        return getIncomingCallIntent(item, false, false);
    }

    public Intent getIncomingCallIntent(CallMessageInfo item, boolean camera, boolean observer) {
        // A receiver is never the creator. CLEAR_TOP reuses an existing call screen in the task.
        setRoomCreator(false);
        Intent intent = getManyPeopleIntent(false);
        intent.putExtra("tqvoip.io.EXTRA_CALL_DATA", item);
        intent.putExtra("tqvoip.io.EXTRA_CAMERA", camera);
        intent.putExtra("tqvoip.io.EXTRA_OBSERVER", observer);
        intent.putExtra("tqvoip.io.EXTRA_ROOM_CREATOR", isRoomCreator());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * This is set from outside this class; onCallMessage reads it to decide whether to answer
     * busy.
     */
    private boolean calling;

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    public boolean isCalling() {
        return calling;
    }

    public void setCurrentRoomId(String roomId){
        this.currentRoomId = roomId;
    }

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    final static int MSG_WHAT_INCOMING_CALL = 1;
    final static int MSG_WHAT_INCOMING_CALL_CLEAR = 2;

    private Handler handler;
    /**
     * loop active notification delay | 循环发送通知时间间隔
     */
    private static final int LOOP_DELAY = 2000;
    /**
     * stop loop send notification delay | 停止循环通知的时长
     */
    private static final int STOP_LOOP_DELAY = 60000;
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_INCOMING_CALL) {
                CallMessageInfo item = (CallMessageInfo) msg.obj;
                VoipNotificationHelper.activeIncomingCallNotification(context, true, item);
                // The loop re-posts only while the app stays in the background. Once the app is
                // visible the chain ends after this showing.
                if (isBackground()) {
                    //后台一直循环发送通知，直到停止通知被触发
                    handler.sendMessageDelayed(
                            handler.obtainMessage(MSG_WHAT_INCOMING_CALL, item), LOOP_DELAY);
                }
            }else if(msg.what == MSG_WHAT_INCOMING_CALL_CLEAR){
                // This removes only pending loop messages; it does not hide the notification
                // already shown.
                handler.removeMessages(MSG_WHAT_INCOMING_CALL);
            }
            return true;
        }
    };

    public void cancelIncomingCallNotification(Context context){
        loopActiveIncomingCallNotification(context, false, null);
    }

    private void loopActiveIncomingCallNotification(Context context, boolean isShow, CallMessageInfo item){
        // Pending loop messages are dropped first so only one notification loop runs at a time,
        // and a hide request also stops the loop.
        handler.removeMessages(MSG_WHAT_INCOMING_CALL);
        if (isShow){
            handler.sendMessage(handler.obtainMessage(MSG_WHAT_INCOMING_CALL, item));
        } else {
            VoipNotificationHelper.activeIncomingCallNotification(context, isShow, item);
        }
    }

    private void stopLoopIncomingCallNotificationDelay(){
        // A new call restarts the stop window. With LOOP_DELAY 2000 and STOP_LOOP_DELAY 60000, a
        // call shows the notification at most about 30 times.
        handler.removeMessages(MSG_WHAT_INCOMING_CALL_CLEAR);
        handler.sendEmptyMessageDelayed(MSG_WHAT_INCOMING_CALL_CLEAR, STOP_LOOP_DELAY);
    }

    public void cancelWaitDeadLine(){
        if (handler != null){
            // This clears every pending message on the handler: the invite deadline, the
            // notification loop and its stop message. The handler is null until init.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private final Runnable closeWaitRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new DeadlineEvent());
        }
    };

    private void onCallMessage(CallMessageInfo incomingCallData) {
        // A null roomId never counts as the current room. currentRoomId starts as "", so before
        // any call only a message with roomId "" could match.
        boolean isCurrentRoom = incomingCallData.roomId != null
                && incomingCallData.roomId.equals(currentRoomId);
        // While a call is active the message never opens a screen. An invite to the current room
        // is ignored silently; any other room gets a "busyline" reply to its members.
        if (isCalling()) {
            //正在通话中，判断呼入消息是否是当前通话的邀请，否则回复忙线中
            if (isCurrentRoom){
                //当前正在加入当前通话，do nothing
            } else {
                //当前忙线中
                FinLog.e(TAG, "正在进行视频通话");
                MessageHelper.sendMessage(
                        incomingCallData.members, incomingCallData.roomId, "busyline");
            }
            return;
        }
        // currentRoomId is set before the screen or notification appears, so later invite and
        // finish messages for this room pass their room checks.
        currentRoomId = incomingCallData.roomId;
        Intent intent = getManyPeopleIntent(false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tqvoip.io.EXTRA_CALL_DATA", incomingCallData);
        intent.putExtra("tqvoip.io.EXTRA_OBSERVER", false);
        intent.putExtra("tqvoip.io.EXTRA_CAMERA", false);
        setRoomCreator(false);
        intent.putExtra("tqvoip.io.EXTRA_ROOM_CREATOR", isRoomCreator());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android Q on, a background app is generally not allowed to start an activity, so in
        // the background the call is announced by a repeating notification instead. The intent
        // built above is only started in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isBackground()) {
            //如果前台展示弹框通知，如果是后台展示呼入通知给系统触发
            loopActiveIncomingCallNotification(context, true, incomingCallData);
            //一段时间后停止循环发送通知
            stopLoopIncomingCallNotificationDelay();
        } else {
            context.startActivity(intent);
        }
    }

    private void onInviteMessage(CallMessageInfo incomingInviteData) {
        boolean isCurrentRoom = !TextUtils.isEmpty(incomingInviteData.roomId)
                && incomingInviteData.roomId.equals(currentRoomId);
        if (!isCurrentRoom) {
            //如果不是当前房间的邀请，不做处理
            return;
        }
        EventBus.getDefault().post(incomingInviteData);
    }

    private void onRemoveMessage(String roomId, String uid, String removeId) {
        // Remove, busy and refuse accept an empty roomId as the current room. Finish and invite
        // require a non-empty roomId equal to currentRoomId.
        boolean isCurrentRoom = TextUtils.isEmpty(roomId)
                || roomId.equals(currentRoomId);
        if (!isCurrentRoom) {
            //如果不是当前房间的信息，不做处理
            return;
        }
        EventBus.getDefault().post(new EventCallRemove(roomId, uid, removeId));
    }

    private void onBusyMessage(String roomId, String uid) {
        boolean isCurrentRoom = TextUtils.isEmpty(roomId)
                || roomId.equals(currentRoomId);
        if (!isCurrentRoom) {
            //如果不是当前房间的信息，不做处理
            return;
        }
        EventBus.getDefault().post(new EventCallBusy(roomId, uid));
    }

    private void onRefuseMessage(String roomId, String uid) {
        boolean isCurrentRoom = TextUtils.isEmpty(roomId)
                || roomId.equals(currentRoomId);
        if (!isCurrentRoom) {
            //如果不是当前房间的信息，不做处理
            return;
        }
        EventBus.getDefault().post(new EventCallRefuse(roomId, uid));
    }

    private void onFinishMessage(String roomId, String uid) {
        // Unlike remove, busy and refuse, an empty roomId is rejected here. The incoming-call
        // notification and its loop are cleared before the finish event is posted.
        boolean isCurrentRoom = !TextUtils.isEmpty(roomId)
                && roomId.equals(currentRoomId);
        if (!isCurrentRoom) {
            //如果不是当前房间的信息，不做处理
            return;
        }
        cancelIncomingCallNotification(context);
        EventBus.getDefault().post(new EventCallFinish(roomId, uid));
    }

    private void onHangupMessage() {
    }

    private final MessageObserve.IMessageObserver messageObserver  = new MessageObserve.IMessageObserver() {
        @Override
        public void onMessage(String message) {
            try {
                //base64解码
                String decodeMessage = new String(Base64.decode(message, Base64.DEFAULT));
                JSONObject jsonObject = new JSONObject(decodeMessage);
                // A type that matches no predicate below is ignored.
                String type = jsonObject.optString("type", "");
                if (CallMessageInfo.isCall(type)) {
                    RtcClient.getInstance().connect();
                    Gson gson = new Gson();
                    CallMessageInfo item = gson.fromJson(decodeMessage, CallMessageInfo.class);
                    onCallMessage(item);
                } else if (CallMessageInfo.isInvite(type)) {
                    Gson gson = new Gson();
                    CallMessageInfo item = gson.fromJson(decodeMessage, CallMessageInfo.class);
                    onInviteMessage(item);
                } else if (CallMessageInfo.isBusyCall(type)) {
                    // The sender id comes from "from", and missing fields become "".
                    String roomId = jsonObject.optString("roomId", "");
                    String uid = jsonObject.optString("from", "");
                    onBusyMessage(roomId, uid);
                } else if (CallMessageInfo.isRefuse(type)) {
                    String roomId = jsonObject.optString("roomId", "");
                    String uid = jsonObject.optString("from", "");
                    onRefuseMessage(roomId, uid);
                } else if (CallMessageInfo.isRemove(type)) {
                    String roomId = jsonObject.optString("roomId", "");
                    String uid = jsonObject.optString("from", "");
                    String removeId = jsonObject.optString("removeId", "");
                    onRemoveMessage(roomId, uid, removeId);
                } else if (CallMessageInfo.isFinish(type)) {
                    String roomId = jsonObject.optString("roomId", "");
                    String uid = jsonObject.optString("from", "");
                    onFinishMessage(roomId, uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
