/*
 * Keeps one pending team call record in shared preferences as fastjson text, together with the
 * time it was stored, and judges whether it is still fresh enough to show. saveTeamData writes
 * both values. isShowVideo reads them back through getTeamData and checkOfflineOutTime, and
 * returns true only while the record is non-empty and was saved within 45 seconds either side of
 * now. Every call takes its context from AVChatKit.getContext().
 */
package com.netease.nim.avchatkit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.modele.TeamAVChatData;

public class TeamNotificationUtils {
    /**
     * 存储数据名
     */
    private static final String SAVE_TEAM_DATA_KEY = "tq_team_data_key";

    /**
     * 存储数据时间
     */
    private static final String SAVE_TEAM_TIME_KEY = "tq_team_time_key";

    /**
     * 无人接听文件过期时间
     */
    private static final long OFFLINE_EXPIRY = 45 * 1000;

    /**
     * Overwrites any earlier record and restarts the 45-second window, because the time key is
     * rewritten on each save.
     */
    public static void saveTeamData(TeamAVChatData teamAVChatData) {
        SharedPreferencesUtils.putString(AVChatKit.getContext(), SAVE_TEAM_DATA_KEY, JSON.toJSONString(teamAVChatData));
        SharedPreferencesUtils.putLong(AVChatKit.getContext(), SAVE_TEAM_TIME_KEY,
                TimeUtil.currentTimeMillis());
    }

    public static boolean isShowVideo(){
        Context context = AVChatKit.getContext();
        if (context == null) {
            return false;
        }
        // A record that was never saved reads as time 0, so the difference is huge and the check
        // fails before the JSON is even looked at.
        if (checkOfflineOutTime() || TextUtils.isEmpty(getTeamData())) {
            return false;
        }
        return true;
    }


    public static String getTeamData() {
        String json = SharedPreferencesUtils.getString(AVChatKit.getContext(), SAVE_TEAM_DATA_KEY, "");
        return json;
    }

    public static void deleteTeamData() {
        SharedPreferencesUtils.clearAll(AVChatKit.getContext(), "tq_team_data");
    }

    /**
     * time是否距离当前时间超过OFFLINE_EXPIRY（45秒）
     */
    private static boolean checkOfflineOutTime() {
        long oldTime = SharedPreferencesUtils.getLong(AVChatKit.getContext(), SAVE_TEAM_TIME_KEY, 0L);
        final long timeDiff = TimeUtil.currentTimeMillis() - oldTime;
        // The window works both ways, so a clock set backwards also counts as stale. For example,
        // a record saved at 100000 ms and read at 150000 ms gives 50000 > 45000 and has expired,
        // while reading it at 130000 gives 30000 and it stays valid.
        return timeDiff > OFFLINE_EXPIRY || timeDiff < -OFFLINE_EXPIRY;
    }
}
