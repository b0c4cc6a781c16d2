/*
 * Abstract base for building status-bar notifications for chat messages. Subclasses supply the
 * notification id, tap intent, title, content, badge count and cancel logic. The shared
 * createContent(Message, String) turns one message into a one-line preview, and getAppName
 * resolves the application label.
 */
package com.aldelin.tqim.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.aldelin.tqim.sdk.config.TQimStrings;

import io.openim.android.sdk.models.CustomElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.OfflinePushInfo;

import java.util.Map;

public abstract class BaseMessageNotification {
    public final static String TAG_MESSAGE = "MESSAGE";

    /**
     * Used by getAppName to read the application label and package manager.
     */
    protected Context context;

    public BaseMessageNotification(Context context) {
        this.context = context;
    }

    public abstract int createNotifyId(Message message);

    public abstract PendingIntent createPendingIntent(Map<String, Message> messageMap);

    public abstract String createTitle(Message message, int unreadCount, Map<String, Message> messageMap, String text, boolean isCurrentDownTime);

    public abstract CharSequence createContent(Message message, String text, Map<String, Message> messageMap, boolean isCurrentDownTime);

    public abstract void setMessageCount(Notification notification, int count);

    public abstract void cancelNotification(NotificationManager notificationManager);


    /**
     * Precedence: a non-empty offline-push title wins; otherwise an empty-content message gets a
     * format string chosen by content type, and any other message uses its own content. Only the
     * push-title and own-content branches add the "text: " group prefix.
     */
    protected CharSequence createContent(Message message, String text) {

        OfflinePushInfo offlinePushInfo = message.getOfflinePush();
        if (offlinePushInfo != null && !TextUtils.isEmpty(offlinePushInfo.getTitle())) {
            // session type 2 is a group chat: prefix with the sender's display name
            return (message.getSessionType() == 2) ? text + ": " + offlinePushInfo.getTitle() : offlinePushInfo.getTitle();
        }
        String messageContent;
        // Type 101 always takes the own-content branch, even when its content is empty.
        if (message.getContentType() != 101 && TextUtils.isEmpty(message.getContent())) {
            switch (message.getContentType()) {
                case 109:
                    messageContent = String.format(getTQimStrings().status_bar_location_message, text);
                    break;
                case 110:
                    messageContent = String.format(getTQimStrings().status_bar_custom_message, text);
                    break;
                // The position of default does not change matching, so 102 to 105 still reach
                // their own case. Types 1000 to 2000 inclusive use the notification string, so
                // 1500 gives that text and 2001 falls through to the unsupported one.
                default:
                    if (message.getContentType() >= 1000 && message.getContentType() <= 2000) {
                        messageContent = String.format(getTQimStrings().status_bar_notification_message, text);
                    } else {
                        messageContent = String.format(getTQimStrings().status_bar_unsupported_message, text);
                    }
                    break;
                // All four types start from the file string; 102, 103 and 104 overwrite it, so
                // only 105 keeps it.
                case 102:
                case 103:
                case 104:
                case 105:
                    messageContent = String.format(getTQimStrings().status_bar_file_message, text);
                    switch (message.getContentType()) {
                        case 102:
                            messageContent = String.format(getTQimStrings().status_bar_image_message, text);
                            break;
                        case 103:
                            messageContent = String.format(getTQimStrings().status_bar_audio_message, text);
                            break;
                        case 104:
                            messageContent = String.format(getTQimStrings().status_bar_video_message, text);
                    }
            }
        } else {
            messageContent = message.getContent();
            if (message.getContentType() == 110) {
                CustomElem customMessage = message.getCustomElem();
                // The custom element is parsed before its description is read; an empty
                // description falls back to the generic custom string.
                customMessage.parseCustomMessage(message.getContentType());
                messageContent = TextUtils.isEmpty(customMessage.getDescription()) ? String.format(getTQimStrings().status_bar_custom_message, text) : "[" + customMessage.getDescription() + "]";
            }

            // For example, sender text "Ann" with content "hi" in a group chat becomes "Ann: hi",
            // and stays "hi" in any other session type.
            messageContent = message.getSessionType() == 2 ? text + ": " + messageContent : messageContent;
        }

        return messageContent;
    }

    /**
     * Subclasses can override this to supply other strings; every format call in createContent
     * goes through it.
     */
    protected TQimStrings getTQimStrings(){
        return TQimStrings.DEFAULT;
    }


    /**
     * A labelRes of 0 means the label is not a string resource, so the PackageManager is asked for
     * it instead; an unknown package yields an empty name.
     */
    protected String getAppName() {
        String appName;
        if (context.getApplicationInfo().labelRes == 0) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = null;

            try {
                ai = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            appName = ai != null ? packageManager.getApplicationLabel(ai).toString() : "";
        } else {
            appName = context.getString(context.getApplicationInfo().labelRes);
        }

        return appName;
    }
}
