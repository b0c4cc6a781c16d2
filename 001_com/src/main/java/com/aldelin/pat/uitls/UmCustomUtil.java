package com.aldelin.pat.uitls;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom analytics events: the event id with its label, sent to Umeng.
 */
public class UmCustomUtil {

    public static void pushEvent(Context context, String eventId, String label) {
        if (context == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("label", label);
        MobclickAgent.onEventObject(context, eventId, map);
    }
}
