/*
 * Lazy singleton that decides whether an incoming chat message raises a status-bar notification
 * and keeps the per-conversation state behind it. A message first passes needSendNotification.
 * Then it asks OpenIM for the conversation's receive option asynchronously. The callback enters
 * the synchronized sendNotificationInner, which applies the current-chat and do-not-disturb rules,
 * records the message and unread count, and hands them to MessageNotificationWrapper. A screen
 * broadcast receiver keeps the configuration's screen-on flag current, and clearNotifications or a
 * return to a conversation with pending notifications resets all state.
 */
package com.aldelin.tqim.sdk.notification;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.config.StatusBarNotificationConfig;
import com.aldelin.tqim.sdk.listener.SimpleOnBase;
import com.aldelin.tqim.sdk.message.helper.MessageHelper;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.NotDisturbInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageNotificationHelper  {

    protected Context context;
    /**
     * Activity opened from a notification; it stays null when no StatusBarNotificationConfig
     * exists.
     */
    private ComponentName notificationEntranceComponentName;
    private final MessageNotificationWrapper messageNotificationWrapper;

    /**
     * Running unread total passed to the wrapper; resetInner sets it back to 0.
     */
    private int unreadCount;
    /**
     * Latest message per conversation, keyed by chatting account. Insertion order is kept, so a
     * newer message for the same conversation replaces the value without moving its position.
     */
    private final Map<String, Message> messageMap = new LinkedHashMap<>();

    /**
     * Reused for every do-not-disturb check; only touched from the synchronized
     * sendNotificationInner path.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Do-not-disturb bounds in HHMM form, for example 2350 for 23:50. -1 means the bounds have not
     * been parsed yet.
     */
    private int downTimeBegin = -1;
    private int downTimeEnd = -1;

    public static MessageNotificationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Holder class initialization creates the instance on the first getInstance call, and the
         * JVM makes that creation happen once.
         */
        private static final MessageNotificationHelper INSTANCE = new MessageNotificationHelper();
    }

    /**
     * context must be assigned first because the receiver registration and entrance lookup both
     * use it.
     */
    private MessageNotificationHelper(){
        context = TQimSDK.getInstance().getContext();
        registerScreenStatusReceiver();
        initNotificationEntranceComponentName();
        messageNotificationWrapper = new MessageNotificationWrapper();
    }

    /**
     * Without a configured entrance class, the app's launcher activity is used; an explicit
     * entrance class is only used when that lookup did not run or found nothing.
     */
    private void initNotificationEntranceComponentName() {
        StatusBarNotificationConfig config = TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();
        if(config!=null) {
            Class<?> entrance = config.notificationEntrance;
            if (entrance == null) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                notificationEntranceComponentName = launchIntent != null ? launchIntent.getComponent() : null;
            }
            if (notificationEntranceComponentName == null) {
                notificationEntranceComponentName = new ComponentName(context, entrance);
            }
        }
    }

    public static ComponentName getNotificationEntranceComponentName() {
        return getInstance().notificationEntranceComponentName;
    }

    private static boolean checkConfig() {
        StatusBarNotificationConfig config = TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();
        return config != null;
    }

    /**
     * A single message is wrapped in a list and counted as one unread.
     */
    public static void sendNotification(Message message, String text) {
        ArrayList<Message> arrayList = new ArrayList<Message>();
        arrayList.add(message);
        sendNotification(arrayList, text, 1);
    }

    /**
     * Does nothing without a notification config. Each notifiable message is sent separately and
     * adds 1 to the unread total.
     */
    public static void sendNotification(ArrayList<Message> messages, String text, int unreadCount) {
        if (!checkConfig()) {
            return;
        }
        for(int i=0;i<messages.size();i++){
            Message message = messages.get(i);
            if (needSendNotification(message)) {
                sendNotification(message, text, 1);
            }
        }
    }


    public static void clearNotifications() {
        if (!checkConfig()) {
            return;
        }
        MessageNotificationHelper notificationHelper = getInstance();
        notificationHelper.resetInner();
    }

    /**
     * Scans from the end and returns the newest notifiable message, or null when none qualifies or
     * the list is empty.
     */
    private static Message findLastNotifiableMessage(ArrayList<Message> messages) {
        Message lastNotifiableMessage = null;
        for (int i = messages.size() - 1; i >= 0; --i) {
            if (needSendNotification(messages.get(i))) {
                lastNotifiableMessage = messages.get(i);
                break;
            }
        }
        return lastNotifiableMessage;
    }

    private static boolean needSendNotification(Message message) {
        // Only messages MessageHelper classifies as received can notify; a locally sent message
        // never does.
        if (!MessageHelper.isReceivedMessage(message)) {
            return false;
        }
        // content type 113 and types from 1000 upwards never raise a notification
        int contentType = message.getContentType();
        return contentType != 113 && contentType < 1000;
    }

    private static void sendNotification(Message message, String sessionName, int unreadCount) {
        if (!checkConfig()) {
            return;
        }
        // Builds the OpenIM conversation id as "single_" plus sender id or "group_" plus group id.
        // Any other session type queries an empty id.
        String sessionId = "";
        List<String> conversationIDList = new ArrayList<>();
        // session type 1 is a single chat, 2 a group chat
        if(message.getSessionType()==1){
            sessionId = "single_"+message.getSendID();
        }else if(message.getSessionType()==2){
            sessionId = "group_"+message.getGroupID();
        }
        conversationIDList.add(sessionId);
        // The decision happens in onSuccess, so nothing is shown until the receive option arrives.
        // An empty result list counts as "notify", and any non-zero result suppresses the
        // notification.
        OpenIMClient.getInstance().conversationManager.getConversationRecvMessageOpt(new SimpleOnBase<List<NotDisturbInfo>>(){
            @Override
            public void onSuccess(List<NotDisturbInfo> data) {
                boolean send = true;
                if(data.size()>0){
                    NotDisturbInfo notDisturbInfo = data.get(0);
                    int result = notDisturbInfo.getResult();
                    if(result!=0){
                        send = false;
                    }
                }
                if(send){
                    getInstance().sendNotificationInner(message, sessionName, unreadCount);
                }
            }
        },conversationIDList);
    }

    /**
     * synchronized so that callbacks and resetInner do not interleave their updates to unreadCount
     * and messageMap or their use of the calendar.
     */
    private synchronized void sendNotificationInner(Message message, String text, int unreadCount) {
        String sendAccount = TQimSDK.getInstance().getTQimConfiguration().getChattingAccount();
        // With the screen off, the user cannot be looking at a chat, so the current-chat
        // suppression is bypassed.
        if(!TQimSDK.getInstance().getTQimConfiguration().isScreenOn()){
            sendAccount = "";
        }
        String sessionId = MessageHelper.getSessionId(message);
        String account = MessageServiceHelper.makeChattingAccount(sessionId, message.getSessionType());
        // Notifies when no chatting account is set. Suppresses when the open chat is this
        // conversation, or when the account is "all".
        boolean send = sendAccount==null|| (!sendAccount.equals(account) && !sendAccount.equals("all"));

        // During the down time a notification goes out only if downTimeEnableNotification allows
        // it; the down-time flag is still passed on to the wrapper.
        boolean downTime = betweenNoDisturb();
        if (downTime && !noDisturbEnableNotification()) {
            send=false;
        }

        if (send) {
            // Math.max keeps the total from going negative.
            this.unreadCount += unreadCount;
            String chattingAccount = MessageServiceHelper.makeChattingAccount(sessionId, message.getSessionType());
            this.messageMap.put(chattingAccount, message);
            this.unreadCount = Math.max(this.unreadCount, 0);
            this.messageNotificationWrapper.sendNotification(message, this.messageMap, text, this.unreadCount, downTime);
        }

    }

    /**
     * Cancels the shown notification before dropping the count and messages, so later
     * notifications start from zero.
     */
    private synchronized void resetInner() {
        messageNotificationWrapper.cancelNotification();
        this.unreadCount = 0;
        this.messageMap.clear();
    }


    private boolean noDisturbEnableNotification() {
        StatusBarNotificationConfig config = TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();
        // With no config, notifications are allowed during the down time.
        return config == null ? true : config.downTimeEnableNotification;
    }

    /**
     * The window wraps past midnight when begin is greater than end. For example, with begin 2300
     * and end 0700, 23:30 gives 2330 and 06:59 gives 659, which are both inside, while 12:00 gives
     * 1200, which is outside. A 00:00 to 00:00 window counts as disabled.
     */
    private boolean betweenNoDisturb() {
        StatusBarNotificationConfig config = TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();
        if (config == null) {
            return false;
        } else if (!config.downTimeToggle) {
            return false;
        } else {
            // update is false here, so the bounds parsed on the first successful call are kept
            // even if the config strings change later.
            initDownTimeIfNeed(config.downTimeBegin, config.downTimeEnd, false);
            if (this.downTimeBegin == 0 && this.downTimeEnd == 0) {
                return false;
            } else {
                calendar.setTimeInMillis(System.currentTimeMillis());
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY) * 100;
                int currentMinute = calendar.get(Calendar.MINUTE);
                int currentTime = currentHour + currentMinute;
                if (this.downTimeBegin <= this.downTimeEnd) {
                    return currentTime >= this.downTimeBegin && currentTime <= this.downTimeEnd;
                } else {
                    return currentTime >= this.downTimeBegin || currentTime <= this.downTimeEnd;
                }
            }
        }
    }

    /**
     * Parses "HH:mm" strings into HHMM integers. Any parse error is swallowed and leaves the
     * fields as they were, so a begin value still at -1 is parsed again on the next call.
     */
    private void initDownTimeIfNeed(String downTimeBeginStr, String downTimeEndStr, boolean update) {
        if (update || this.downTimeBegin == -1) {
            try {
                String[] times = downTimeBeginStr.split(":");
                int hour = Integer.parseInt(times[0]);
                int minute = Integer.parseInt(times[1]);
                this.downTimeBegin = hour * 100 + minute;//23:50===》2350
                times = downTimeEndStr.split(":");
                hour = Integer.parseInt(times[0]);
                minute = Integer.parseInt(times[1]);
                this.downTimeEnd = hour * 100 + minute;
            } catch (Exception e) {
            }

        }
    }

    /**
     * The configuration's screen-on flag is set to true at registration. SCREEN_ON only counts as
     * "on" when the keyguard is unlocked; otherwise the USER_PRESENT broadcast after unlocking
     * does it. SCREEN_OFF clears the flag.
     */
    private void registerScreenStatusReceiver() {
        BroadcastReceiver screenStatusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    screenOn();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (!keyguardManager.isKeyguardLocked()) {
                        screenOn();
                    }
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    TQimSDK.getInstance().getTQimConfiguration().setScreenOn(false);
                }
            }
        };
        TQimSDK.getInstance().getTQimConfiguration().setScreenOn(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenStatusReceiver, filter);
    }

    /**
     * When the user returns to a conversation that has a pending notification, every message
     * notification is cleared, not only that conversation's.
     */
    private void screenOn() {
        TQimSDK.getInstance().getTQimConfiguration().setScreenOn(true);
        String chattingAccount = TQimSDK.getInstance().getTQimConfiguration().getChattingAccount();
        if (!TextUtils.isEmpty(chattingAccount) && messageMap.containsKey(chattingAccount)) {
            clearNotifications();
        }
    }

}
