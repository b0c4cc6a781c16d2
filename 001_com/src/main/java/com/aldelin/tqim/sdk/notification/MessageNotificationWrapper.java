/*
 * Builds and posts status bar notifications for incoming messages, using the SDK's status bar
 * config and a BaseMessageNotification strategy for titles, content, ids and tap intents.
 * sendNotification gathers the text and icons and asks the strategy for a per-session notify id.
 * It then picks a notification channel from the ring, vibrate and do-not-disturb settings, builds
 * the notification in makeNotification and posts it under the tag MESSAGE. A shared timestamp
 * silences sound and vibration when notifications arrive within 1.5 seconds of the last one that
 * was allowed to alert. cancelNotification hands removal to the strategy, which cancels with the
 * same tag.
 */
package com.aldelin.tqim.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.config.StatusBarNotificationConfig;

import io.openim.android.sdk.models.Message;

import java.util.Map;

public class MessageNotificationWrapper {
    private final NotificationManager notificationManager;
    private Context context;

    /**
     * Created only when a status bar config exists at construction; both sendNotification and
     * cancelNotification return early while it is null.
     */
    private BaseMessageNotification messageNotification;

    /**
     * Upper bound in characters for the title, content and ticker text, applied through
     * limitLength.
     */
    private static final int MAX_LENGTH = 5 * 1024;

    /**
     * elapsedRealtime of the last notification that was allowed to ring or vibrate; only
     * checkSendNotificationTimeFast reads and writes it.
     */
    private long sendNotificationTime = 0;
    /**
     * Cached app icon bitmap, set on the first successful BitmapDrawable load and reused
     * afterwards.
     */
    private Bitmap appIcon;

    MessageNotificationWrapper() {
        context = TQimSDK.getInstance().getContext();
        StatusBarNotificationConfig sbnConfig =
                TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();
        if (sbnConfig != null) {
            messageNotification = new P2PMessageNotification(context);
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Registers the channels whose ids sendNotification later chooses among.
        MessageNotificationChannelCompat26.createMessageNotificationChannel(context);
    }

    void sendNotification(Message message, Map<String, Message> map, String msg, int unreadCount, boolean isNoDistrub) {
        StatusBarNotificationConfig sbnConfig =
                TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();
        if (sbnConfig == null || messageNotification == null) {
            return;
        }
        // A non-empty msg takes precedence over the sender's nickname.
        final String displayName = getDisplayName(message, msg);
        String displayTitle = getDisplayTitle(message, displayName);
        // createTitle must run before createNotifyId below, because createNotifyId bumps the
        // session's count: with two earlier notifications stored the title shows Name(3), and only
        // then does the count become 3. When content is hidden, a fixed title is used instead.
        final String title = sbnConfig.hideContent ? "新消息" : messageNotification.createTitle(message, unreadCount, map, displayTitle, sbnConfig.titleOnlyShowAppName);

        CharSequence content = messageNotification.createContent(message, displayName, map, sbnConfig.hideContent);

        CharSequence tickerText = getNotificationTickerText(message, displayName,
                displayTitle);
        int smallIconId = getNotificationSmallIconId(sbnConfig);

        // Resolving the drawable checks that the configured id exists; if loading throws, the
        // app's launcher icon is used instead.
        try {
            ContextCompat.getDrawable(context, smallIconId);
        } catch (Throwable t) {
            smallIconId = context.getApplicationInfo().icon;
        }

        // Also increments the stored per-session count that createTitle reads on the next message.
        int notifyId = messageNotification.createNotifyId(message);

        long when = message.getSendTime();
        Bitmap largeIcon = getNotificationLargeIcon(sbnConfig, message, map);
        PendingIntent intent = createPendingIntent(map);
        if (intent==null) {
            return;
        }


        // Call this once per notification, since a call that is not throttled stores the current
        // time.
        boolean fastSendNotification = checkSendNotificationTimeFast();
        boolean ring = sbnConfig.ring && !fastSendNotification;
        boolean vibrate = sbnConfig.vibrate && !fastSendNotification;
        String channelId = MessageNotificationChannelCompat26.getMessageChannelId(context);

        // A throttled send, do-not-disturb, or both alerts being disabled all route to the silent
        // channel. Otherwise at least one of ring and vibrate is true, so one branch below always
        // replaces the default channel id.
        if (isNoDistrub || (!sbnConfig.ring && !sbnConfig.vibrate) || fastSendNotification) {
            channelId = MessageNotificationChannelCompat26.getNoDisturbMessageChannelId(context);
        } else {
            if (ring && vibrate) {
                // both ring and vibrate
                channelId = MessageNotificationChannelCompat26.getMessageChannelId(context);
            } else if (ring) {
                // just ring
                channelId = MessageNotificationChannelCompat26.getJustRingMessageChannelId(context);
            } else if (vibrate) {
                // just vibrate
                channelId = MessageNotificationChannelCompat26.getJustVibrateMessageChannelId(context);
            }
        }

        // On Android 8 and later the channel decides sound and vibration; the ring and vibrate
        // flags here only set the builder defaults, which apply on older versions.
        Notification notification = makeNotification(context, channelId, intent, limitLength(title),
                limitLength(content), limitLength(tickerText), smallIconId, largeIcon,
                ring && !isNoDistrub, vibrate && !isNoDistrub, when);
        messageNotification.setMessageCount(notification, unreadCount);
        // The MESSAGE tag plus notifyId identify this notification, so a later message with the
        // same id replaces it, and the strategy cancels with the same tag.
        notificationManager.notify("MESSAGE", notifyId, notification);
    }

    private Notification makeNotification(Context context, String channelId, PendingIntent intent,
                                          CharSequence contentTitle, CharSequence contentText, CharSequence tickerText, int smallIcon,
                                          Bitmap largeIcon, boolean ring, boolean vibrate, long when) {
        StatusBarNotificationConfig sbnConfig =
                TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(intent)
                .setTicker(tickerText)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon);

        // Custom LED settings apply only when the color is not -1 and both the on and off
        // durations are positive. In that case the defaults drop DEFAULT_LIGHTS, which would
        // otherwise override setLights.
        int defaults = Notification.DEFAULT_LIGHTS;
        if (sbnConfig.ledARGB != -1 && sbnConfig.ledOnMs > 0 && sbnConfig.ledOffMs > 0) {
            defaults = 0;
            builder.setLights(sbnConfig.ledARGB, sbnConfig.ledOnMs, sbnConfig.ledOffMs);
        }

        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (ring) {
            // A configured sound URI string takes precedence; without one, the system default
            // sound is added to the defaults.
            if (sbnConfig.notificationSound != null) {
                builder.setSound(Uri.parse(sbnConfig.notificationSound));
            } else {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }

        builder.setDefaults(defaults);
        return builder.build();
    }

    /**
     * Null passes through unchanged, and longer text is cut to its first MAX_LENGTH characters, so
     * 6000 characters become 5120.
     */
    protected static CharSequence limitLength(CharSequence charSequence) {
        if (charSequence == null) {
            return charSequence;
        }
        if (charSequence.length() > MAX_LENGTH) {
            return charSequence.subSequence(0, MAX_LENGTH);
        }

        return charSequence;
    }

    private PendingIntent createPendingIntent(Map<String, Message> map) {
        PendingIntent intent = messageNotification.createPendingIntent(map);

        return intent;
    }

    void cancelNotification() {
        if (messageNotification != null) {
            messageNotification.cancelNotification(notificationManager);
        }
    }

    private boolean checkSendNotificationTimeFast() {

        long currentTime = SystemClock.elapsedRealtime();

        // Only calls that are not throttled update the timestamp. With a send at 10000 ms, a call
        // at 11000 is throttled and one at 11600 is not, because both are compared against 10000.
        if (currentTime - sendNotificationTime < 1500L) {
            return true;
        } else {
            sendNotificationTime = currentTime;
            return false;
        }
    }

    /**
     * Uses the avatar unless content is hidden, and falls back to the app icon. Only a
     * BitmapDrawable icon yields a bitmap and gets cached; other drawable types return null and
     * are loaded again on the next call.
     */
    private Bitmap getNotificationLargeIcon(StatusBarNotificationConfig sbnConfig, Message message,
                                            Map<String, Message> map) {
        Bitmap largeIcon = null;
        if (!sbnConfig.hideContent) {
            largeIcon = getAvatar(message, map);
        }

        if (largeIcon != null) {
            return largeIcon;
        } else {
            if (appIcon != null) {
                return appIcon;
            }
            PackageManager pm = context.getPackageManager();
            Drawable icon = context.getApplicationInfo().loadIcon(pm);
            if (icon == null) {
                return null;
            } else if (icon instanceof BitmapDrawable) {
                appIcon = ((BitmapDrawable) icon).getBitmap();
                return appIcon;
            } else {
                return null;
            }
        }
    }

    /**
     * A config value of 0 means no small icon was set, so the app's icon is used.
     */
    private int getNotificationSmallIconId(StatusBarNotificationConfig sbnConfig) {
        return sbnConfig.notificationSmallIconId == 0 ? context.getApplicationInfo().icon :
                sbnConfig.notificationSmallIconId;
    }

    private CharSequence getNotificationTickerText(Message message, String displayName, String title) {
        return String.format(messageNotification.getTQimStrings().status_bar_ticker_text, title);
    }


    private Bitmap getAvatar(Message message, Map<String, Message> map) {
        return null;
    }

    private String getDisplayTitle(Message message, String displayName) {
        // For session type 1 the display name becomes the title; other session types show the app
        // label.
        if (message.getSessionType() == 1) {
            return displayName;
        }

        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private String getDisplayName(Message message, String userName) {
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        return message.getSenderNickname();
    }
}
