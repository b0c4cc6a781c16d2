/*
 * Builds, posts and cancels the heads-up notification for an incoming call.
 * activeIncomingCallNotification is the entry point. It first ensures the channel exists through
 * VoipNotificationChannelCompat26, then finds the caller's name among the members. It adds a tap
 * intent from VoipManagerCompat and a custom view whose answer and hang-up buttons broadcast to
 * VoipCallBroadcastReceiver. A fixed notification ID means a new incoming call replaces the shown
 * one and cancelling removes it.
 */
package com.aldelin.appcloud.voip.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;

public class VoipNotificationHelper {

    //未接来电通知
    private static final int MISS_CALL_NOTIFY_ID = 1112;
    // 正在通话中通知
    private static final int CALLING_NOTIFY_ID = 1111;
    //正在来电通知
    private static final int INCOMING_CALL_NOTIFY_ID = 1113;



    /**
     * callData must not be null, and callData.from must not be null whenever members is non-empty,
     * because both are dereferenced here.
     */
    private static Notification buildIncomingCallNotification(Context context, CallMessageInfo callData) {
        VoipNotificationChannelCompat26.createVoipNotificationChannel(context);

        // If no member's uid matches the sender, the title keeps an empty name and starts with a
        // space.
        String title = "";
        if (callData.members != null) {
            for (CallMessageInfo.Member member : callData.members) {
                if (callData.from.equals(member.uid)) {
                    title = member.name;
                    break;
                }
            }
        }

        PendingIntent contentIntent = makePendingIntent(context, callData);

        boolean audioCall = false;
        // audioCall is fixed to false, so the label always reads 视频通话. A caller named "A" gives "A
        // 正在邀请你[视频通话]".
        title = String.format("%s 正在邀请你[%s]", title, audioCall ? "语音通话" : "视频通话");
        String content = "点击进入";
        String ticker = title;
        int icon = getNotificationSmallIconId(context);
        boolean ring = true;
        boolean vibrate = true;
        RemoteViews contentView = makeHeadsUpContentView(context, callData, title);
        NotificationCompat.Builder builder = makeNotificationBuilder(context, contentView, contentIntent, title, content, ticker, icon, ring, vibrate);
        // Max priority and the call category give heads-up display on devices below Android 8.0,
        // where no channel sets importance.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_CALL);
        builder.setAutoCancel(true);
        return builder.build();
    }

    private static RemoteViews makeHeadsUpContentView(Context context, CallMessageInfo callData, String title) {
        //点击接听
        Intent answerAction = new Intent();
        answerAction.setAction(VoipCallBroadcastReceiver.ACTION_ANSWER);
        // setPackage restricts the broadcast to this app's own receiver.
        answerAction.setPackage(context.getPackageName());
        answerAction.putExtra("tqvoip.io.EXTRA_CALL_DATA", callData);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent already held by the
        // system, so the buttons always carry the latest call's data.
        PendingIntent answerPendingIntent = PendingIntent.getBroadcast(context, 0x01, answerAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //点击挂断
        answerAction.setAction(VoipCallBroadcastReceiver.ACTION_HANGUP);
        // The pending intent above stored the intent as it was when created, so changing the
        // action to hang-up here does not alter the answer button. Request codes 0x01 and 0x02
        // keep the two pending intents apart.
        PendingIntent hangUpPendingIntent = PendingIntent.getBroadcast(context, 0x02, answerAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The layout must contain iv_hang_up, iv_answer, iv_icon and tv_title, or these
        // RemoteViews calls fail when the notification is inflated.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.voip_notification_call);
        contentView.setOnClickPendingIntent(R.id.iv_hang_up, hangUpPendingIntent);
        contentView.setOnClickPendingIntent(R.id.iv_answer, answerPendingIntent);
        int iconId = getNotificationIconRes();
        contentView.setImageViewResource(R.id.iv_icon, iconId);
        contentView.setTextViewText(R.id.tv_title, title);//标题
        return contentView;
    }


    private static PendingIntent makePendingIntent(Context context, CallMessageInfo callData) {
        Intent notifyIntent;
        // The activity to open on tapping the notification body is supplied by VoipManagerCompat.
        notifyIntent = VoipManagerCompat.getInstance().getIncomingCallIntent(callData);

        //当点击消息时就会向系统发送 notifyIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // CALLING_NOTIFY_ID serves here only as the pending intent's request code, not as a
        // notification ID.
        return pendingIntent;
    }

    /**
     * Builds a plain notification without the custom view, through the builder overload that takes
     * no RemoteViews.
     */
    private static Notification makeNotification(Context context, PendingIntent contentIntent, String title, String content, String ticker, int icon, boolean ring, boolean vibrate) {
        NotificationCompat.Builder builder = makeNotificationBuilder(context, contentIntent, title, content, ticker, icon, ring, vibrate);

        return builder.build();
    }

    /**
     * Defaults start with lights, and vibration and sound are added when requested. With ring and
     * vibrate both true, the defaults are DEFAULT_LIGHTS | DEFAULT_VIBRATE | DEFAULT_SOUND. From
     * Android 8.0 onward the channel's settings govern these instead.
     */
    private static NotificationCompat.Builder makeNotificationBuilder(Context context, RemoteViews contentView, PendingIntent contentIntent, String title, String content, String ticker, int icon, boolean ring, boolean vibrate) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, VoipNotificationChannelCompat26.getVoipChannelId(context));
        builder.setContentTitle(title)
                .setContentText(content)
                .setCustomContentView(contentView)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setTicker(ticker)
                .setSmallIcon(icon);
        int defaults = Notification.DEFAULT_LIGHTS;
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (ring) {
            defaults |= Notification.DEFAULT_SOUND;
        }

        builder.setDefaults(defaults);
        return builder;
    }

    /**
     * Same as the overload above, minus the custom content view, so the standard title and text
     * layout is shown.
     */
    private static NotificationCompat.Builder makeNotificationBuilder(Context context, PendingIntent contentIntent, String title, String content, String ticker, int icon, boolean ring, boolean vibrate) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, VoipNotificationChannelCompat26.getVoipChannelId(context));
        builder.setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setTicker(ticker)
                .setSmallIcon(icon);
        int defaults = Notification.DEFAULT_LIGHTS;
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (ring) {
            defaults |= Notification.DEFAULT_SOUND;
        }

        builder.setDefaults(defaults);
        return builder;
    }


    /**
     * 显示或取消来电通知
     *
     * @param active 是否显示来电通知
     */
    public static void activeIncomingCallNotification(Context context, boolean active, CallMessageInfo backgroundIncomingCallData) {
        // Posting and cancelling use the same INCOMING_CALL_NOTIFY_ID. When active is false the
        // call data is not read and may be null; when true it must be non-null.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (active) {
                Notification incomingCallNotification = buildIncomingCallNotification(context, backgroundIncomingCallData);
                notificationManager.notify(INCOMING_CALL_NOTIFY_ID, incomingCallNotification);
            } else {
                notificationManager.cancel(INCOMING_CALL_NOTIFY_ID);
            }
        }
    }

    private static int getNotificationSmallIconId(Context context) {
        return getNotificationIconRes();
    }

    /**
     * A configured icon of 0 or less falls back to the library's default drawable. This one value
     * serves as both the small icon and the custom view's image.
     */
    private static int getNotificationIconRes() {
        int iconRes = VoipManager.getInstance().getVoipConfig().getNotificationIconRes();
        if (iconRes <= 0) iconRes = R.drawable.voip_notification_icon_default;
        return iconRes;
    }

}
