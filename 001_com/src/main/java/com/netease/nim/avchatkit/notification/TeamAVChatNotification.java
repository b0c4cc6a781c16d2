/*
 * Posts and cancels the status-bar notifications for a video call: an ongoing call, a missed call,
 * an incoming call and free-form notices. An init method must run first, since every public method
 * returns without effect while the NotificationManager is unset. init also creates the channel
 * that every builder uses, and init(tid, displayName) supplies the names that fill the titles.
 * Each activeX method either builds its notification, posts it under a fixed id and records it in
 * AVChatKit.getNotifications(), or cancels it and removes that entry.
 */
package com.netease.nim.avchatkit.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.constant.AVChatExtras;
import com.netease.nim.avchatkit.modele.TeamAVChatData;
import com.netease.nim.avchatkit.utils.SharedPreferencesUtils;
import com.netease.nim.avchatkit.video.VideoMeetingRoomActivity;

/**
 * 音视频状态栏显示器
 */

public class TeamAVChatNotification {
  /**
   * Fixed ids let activeX(false) cancel exactly what activeX(true) posted. 111 is also the
   * PendingIntent request code for the three call notifications.
   */
  private static final int CALLING_NOTIFY_ID = 111;

  private static final int MISS_CALL_NOTIFY_ID = 112;
  private static final int INCOMING_CALL_NOTIFY_ID = 113;

  private static final int NOTICE_NOTIFY_ID = 114;
  /**
   * Preference file and key holding the next id for custom notices, which count up from 200.
   */
  private static final String NOTICE_DATA = "notice_data";
  private static final String NOTICE_ID = "notice_id";

  private NotificationManager notificationManager;
  private Notification callingNotification;
  private Notification missCallNotification;
  private Notification incomingCallNotification;
  private Notification noticeNotification;
  private Context context;
  private String tid;
  private String displayName;

  public TeamAVChatNotification(Context context) {
    this.context = context;
  }

  public void init() {
    this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    AVChatNotificationChannelCompat26.createNIMMessageNotificationChannel(context);
  }

  public void init(String tid, String displayName) {
    this.tid = tid;
    this.displayName = displayName;
    this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    AVChatNotificationChannelCompat26.createNIMMessageNotificationChannel(context);
  }


  /**
   * Built once and cached, so later changes to displayName do not alter it. SINGLE_TOP reuses a
   * VideoMeetingRoomActivity already on top instead of stacking another. FLAG_NO_CLEAR keeps the
   * notification from being swiped away until activeCallingNotification(false) cancels it, and it
   * shows lights only.
   */
  private void buildCallingNotification() {
    if (callingNotification == null) {
      Intent localIntent = new Intent();
      localIntent.setClass(context, VideoMeetingRoomActivity.class);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      String contentTitle = String.format(context.getString(R.string.avchat_notification), displayName);
      int icon = AVChatKit.getAvChatOptions().notificationIconRes;

      PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID,
        localIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      callingNotification = makeNotification(pendingIntent, context.getString(R.string.avchat_call),
        contentTitle, contentTitle, icon, false, false);
      callingNotification.flags |= Notification.FLAG_NO_CLEAR;
    }
  }

  /**
   * Also built once and cached. A tap opens the configured entrance activity in a new task,
   * clearing activities above it. The display name goes in as the account extra, together with a
   * flag marking the launch as coming from a notification. This notification rings and vibrates.
   */
  private void buildMissCallNotification() {
    if (missCallNotification == null) {
      Intent it = new Intent(context, AVChatKit.getAvChatOptions().entranceActivity);
      it.putExtra(AVChatExtras.EXTRA_ACCOUNT, displayName);
      it.putExtra(AVChatExtras.EXTRA_FROM_NOTIFICATION, true);
      it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      it.setAction(Intent.ACTION_VIEW);
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      String caption = context.getString(R.string.avchat_no_pickup_call);
      String contentTitle = displayName + "：【网络通话】";
      int icon = R.drawable.avchat_no_pickup;

      missCallNotification = makeNotification(pendingIntent, caption, contentTitle,
        contentTitle, icon, true, true);
    }
  }

  /**
   * Rebuilt on every call, unlike the calling and missed-call notifications, so each invite
   * carries its own TeamAVChatData in the intent.
   */
  private void buildIncomingCallNotification(TeamAVChatData info) {


    Intent incomingIntent = VideoMeetingRoomActivity.incomingCallIntent(context, info);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, incomingIntent,
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    String title = context.getString(R.string.avchat_incoming_call);
    // An empty display name falls back to the team id and keeps that value in the field for later
    // notifications.
    if (TextUtils.isEmpty(displayName)) {
      displayName = tid;
    }
    String content = displayName + "：发来视频通话邀请";
    String tickerText = displayName + " " + title;
    int icon = R.drawable.avchat_imcoming_call;

    NotificationCompat.Builder builder = makeNotificationBuilder(pendingIntent, title, content, tickerText, icon, true, true);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setCategory(NotificationCompat.CATEGORY_CALL);
    // Maximum priority, the call category and the full-screen intent let the system show the call
    // over other content. The same PendingIntent also serves as the tap action.
    builder.setFullScreenIntent(pendingIntent, true);
    builder.setAutoCancel(true);

    incomingCallNotification = builder.build();
  }

  /**
   * The id doubles as the PendingIntent request code, so each notice keeps its own intent rather
   * than having FLAG_UPDATE_CURRENT overwrite an earlier one.
   */
  private void buildCustomNoticelNotification(String messageAccount, String message, int id) {
    Intent incomingIntent = new Intent(context, AVChatKit.getAvChatOptions().pushActivity);
    incomingIntent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messageAccount);
    incomingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    incomingIntent.setAction(Intent.ACTION_VIEW);
    incomingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, id, incomingIntent,
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    String title = "新消息";
    NotificationCompat.Builder builder = makeNotificationBuilder(pendingIntent, title, message, true, true);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setCategory(NotificationCompat.CATEGORY_CALL);
    builder.setAutoCancel(true);
    noticeNotification = builder.build();
  }

  /**
   * Unlike makeNotification, ringing sets an explicit sound from the avchat_notification raw
   * resource instead of adding DEFAULT_SOUND. The defaults cover lights, plus vibration when
   * vibrate is true.
   */
  private NotificationCompat.Builder makeNotificationBuilder(PendingIntent pendingIntent, String caption,
                                                             String notifyContent, String tickerText,
                                                             int resId, boolean ring, boolean vibrate) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AVChatNotificationChannelCompat26.getNIMChannelId(context));
    builder.setContentTitle(caption)
      .setContentText(notifyContent)
      .setAutoCancel(true)
      .setContentIntent(pendingIntent)
      .setTicker(tickerText)
      .setSmallIcon(resId);
    int defaults = Notification.DEFAULT_LIGHTS;
    if (vibrate) {
      defaults |= Notification.DEFAULT_VIBRATE;
    }
    if (ring) {
      builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.avchat_notification));
    }
    builder.setDefaults(defaults);

    return builder;
  }

  /**
   * Returns a finished Notification whose large icon comes from largeIconId. Sound, vibration and
   * lights are chosen through the defaults bitmask. It serves the cached calling and missed-call
   * notifications.
   */
  private Notification makeNotification(PendingIntent pendingIntent, String title,
                                        String content,
                                        String tickerText, int iconId,
                                        boolean needRing, boolean needVibrate) {
    // Uses the NIM channel. The ticker is set twice, and the later tickerText wins.
    NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context, AVChatNotificationChannelCompat26.getNIMChannelId(context));
    builder1.setContentTitle(title)
      .setContentText(content)
      .setTicker(content)
      .setAutoCancel(true)
      .setContentIntent(pendingIntent)
      .setTicker(tickerText)
      .setLargeIcon(largeIconId())
      .setSmallIcon(iconId);

    // needRing and needVibrate both true gives DEFAULT_LIGHTS | DEFAULT_VIBRATE | DEFAULT_SOUND;
    // both false leaves lights only.
    int defaults = Notification.DEFAULT_LIGHTS;
    if (needVibrate) {
      defaults |= Notification.DEFAULT_VIBRATE;
    }
    if (needRing) {
      defaults |= Notification.DEFAULT_SOUND;
    }
    builder1.setDefaults(defaults);
    return builder1.build();
  }

  /**
   * Variant for custom notices: no ticker and no large icon, and the small icon is the app's own
   * icon from getAppIcon.
   */
  private NotificationCompat.Builder makeNotificationBuilder(PendingIntent pendingIntent, String title,
                                                             String content,
                                                             boolean needRing, boolean needVibrate) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AVChatNotificationChannelCompat26.getNIMChannelId(context));
    builder.setContentTitle(title)
      .setContentText(content)
      .setAutoCancel(true)
      .setContentIntent(pendingIntent)
      .setSmallIcon(getAppIcon(context));

    int defaults = Notification.DEFAULT_LIGHTS;
    if (needVibrate) {
      defaults |= Notification.DEFAULT_VIBRATE;
    }
    if (needRing) {
      defaults |= Notification.DEFAULT_SOUND;
    }
    builder.setDefaults(defaults);
    return builder;
  }


  /**
   * Only a BitmapDrawable yields a Bitmap. Any other drawable type returns null, which is then
   * passed to setLargeIcon.
   */
  private Bitmap largeIconId() {

      PackageManager pm = context.getPackageManager();
      Drawable appIcon = context.getApplicationInfo().loadIcon(pm);
      if (appIcon == null) {
        return null;
      }
      if (appIcon instanceof BitmapDrawable) {
        return ((BitmapDrawable) appIcon).getBitmap();
      }
    return null;
  }


  /**
   * Does nothing until init has set the manager. Posting again with the same id replaces the shown
   * notification rather than adding a second one.
   */
  public void activeCallingNotification(boolean active) {
    if (notificationManager == null) {
      return;
    }
    if (active) {
      buildCallingNotification();
      notificationManager.notify(CALLING_NOTIFY_ID, callingNotification);
      AVChatKit.getNotifications().put(CALLING_NOTIFY_ID, callingNotification);
    } else {
      notificationManager.cancel(CALLING_NOTIFY_ID);
      AVChatKit.getNotifications().remove(CALLING_NOTIFY_ID);
    }
  }

  public void activeMissCallNotification(boolean active) {
    if (notificationManager == null) {
      return;
    }
    if (active) {
      buildMissCallNotification();
      notificationManager.notify(MISS_CALL_NOTIFY_ID, missCallNotification);
      AVChatKit.getNotifications().put(MISS_CALL_NOTIFY_ID, missCallNotification);
    } else {
      notificationManager.cancel(MISS_CALL_NOTIFY_ID);
      AVChatKit.getNotifications().remove(MISS_CALL_NOTIFY_ID);
    }
  }

  /**
   * info is used only when active is true; cancelling ignores it.
   */
  public void activeIncomingCallNotification(boolean active, TeamAVChatData info) {
    if (notificationManager == null) {
      return;
    }
    if (active) {

      buildIncomingCallNotification(info);
      notificationManager.notify(INCOMING_CALL_NOTIFY_ID, incomingCallNotification);
      AVChatKit.getNotifications().put(INCOMING_CALL_NOTIFY_ID, incomingCallNotification);
    } else {
      notificationManager.cancel(INCOMING_CALL_NOTIFY_ID);
      AVChatKit.getNotifications().remove(INCOMING_CALL_NOTIFY_ID);
    }
  }


  public void customNoticeNotification(String messageAccount, String message) {
    if (notificationManager == null) {
      return;
    }

    // Read, use, then store id + 1. The first notice uses 200 and saves 201, so each notice gets a
    // new id and none replaces an earlier one.
    int id = SharedPreferencesUtils.getInt(context, NOTICE_DATA, NOTICE_ID, 200);

    buildCustomNoticelNotification(messageAccount, message, id);
    notificationManager.notify(id, noticeNotification);
    SharedPreferencesUtils.putInt(context, NOTICE_DATA, NOTICE_ID, ++id);
  }



  /**
   * Returns the manifest icon resource id. 0 means the app declares none, and both that case and
   * any lookup failure fall back to the platform's default app icon.
   */
  public static int getAppIcon(Context context) {
    int defaultIcon = android.R.mipmap.sym_def_app_icon;
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      int icon = pi.applicationInfo.icon;
      return (icon == 0) ? defaultIcon : icon;
    } catch (Exception e) {
      return android.R.mipmap.sym_def_app_icon;
    }
  }
}
