/*
 * Notification strategy that keeps one notification per conversation, keyed by session type and
 * session id, with a running count per key. createNotifyId assigns ids and counts, and createTitle
 * appends the count once a session has had more than one notification. createPendingIntent builds
 * the tap intent carrying one message. cancelNotification removes every tracked notification and
 * clears the map, so ids start over from 0.
 */
package com.aldelin.tqim.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.aldelin.tqim.sdk.message.helper.MessageHelper;

import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class P2PMessageNotification extends BaseMessageNotification {

    /**
     * Maps a makeKey string to a pair: index 0 is the notify id, index 1 the number of
     * notifications posted for that session.
     */
    private final HashMap<String, int[]> messageNotification = new HashMap<>();

    public P2PMessageNotification(Context context) {
        super(context);
    }

    @Override
    public String createTitle(Message message, int unreadCount, Map<String, Message> map, String displayName, boolean titleOnlyShowAppName) {
        if (message == null || titleOnlyShowAppName) {
            return getAppName();
        }

        String key = makeKey(message);
        int[] nomi = messageNotification.get(key);
        // With one stored notification the title is just the name; with nomi[1] equal to 2 it
        // reads Name(3), counting the message being posted now.
        if (nomi == null || nomi[1] < 1) {
            return displayName;
        } else {
            return String.format(Locale.getDefault(), "%s(%d)", displayName, nomi[1] + 1);
        }
    }

    @Override
    public CharSequence createContent(Message message, String displayName, Map<String, Message> map, boolean hide) {
        return hide ? getTQimStrings().status_bar_hidden_message_content : createContent(message,
                displayName);
    }

    @Override
    public PendingIntent createPendingIntent(Map<String, Message> map) {
        Intent intent = new Intent();
        intent.setComponent(MessageNotificationHelper.getNotificationEntranceComponentName());
        Message message = null;
        // Only the first value in the map's iteration order is sent, wrapped in a one-element
        // list; a null or empty map adds no extra.
        if (map != null && map.size() > 0) {
            message = (Message) map.values().toArray()[0];
            ArrayList<Message> messageList = new ArrayList<>();
            messageList.add(message);
            intent.putExtra("com.aldelin.tqim.EXTRA.NOTIFY_CONTENT",messageList);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT refreshes the extras on a matching existing PendingIntent, and
        // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later require.
        return PendingIntent.getActivity(context, makeRequestCode(message), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int createNotifyId(Message message) {
        String key = makeKey(message);
        int[] notifyId_unreadCount = messageNotification.get(key);
        if (notifyId_unreadCount != null) {
            notifyId_unreadCount[1]++;
            return notifyId_unreadCount[0];
        }

        // New ids equal the map size at insertion, giving 0, 1, 2 for successive sessions until
        // cancelNotification clears the map.
        int notifyId = messageNotification.size();
        messageNotification.put(key, new int[] {
                notifyId, 1
        });

        return notifyId;
    }

    @Override
    public void setMessageCount(Notification notification, int unreadCount) {
    }

    @Override
    public void cancelNotification(NotificationManager notificationManager) {
        // Cancels with the same MESSAGE tag used when posting, and removes each entry through the
        // iterator to avoid a concurrent modification error.
        Iterator<int[]> iterator = messageNotification.values().iterator();
        while (iterator.hasNext()) {
            int[] item = iterator.next();
            int notifyId = item[0];
            notificationManager.cancel("MESSAGE", notifyId);
            iterator.remove();
        }
    }

    private int makeRequestCode(Message message) {
        return 0;
    }

    private String makeKey(Message message) {
        String sessionId = MessageHelper.getSessionId(message);
        // Session type 1 with session id abc gives the key 1|abc.
        return String.format("%s|%s", message.getSessionType(), sessionId);
    }
}
