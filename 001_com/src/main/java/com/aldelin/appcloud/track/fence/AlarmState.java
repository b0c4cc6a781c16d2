/*
 * Persists one integer alarm state in SharedPreferences under the key "state" through a lazily
 * created singleton.
 */
package com.aldelin.appcloud.track.fence;

import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.SharedPreferencesHelper;

/**
 * 告警的状态
 */
public class AlarmState {
    //持久化的key值
    private final String STATE = "state";
    private SharedPreferencesHelper sharedPreferenceHelper;

    private AlarmState() {
        // TraceManagerImpl's context must be available before the first getInstance call.
        sharedPreferenceHelper = SharedPreferencesHelper.getInstance(TraceManagerImpl.getInstance().getContext());
    }

    private static AlarmState instance;

    public static AlarmState getInstance() {
        if (instance == null) {
            instance = new AlarmState();
        }
        return instance;
    }

    public void setState(int state) {
        if (sharedPreferenceHelper != null) {
            sharedPreferenceHelper.putInt(STATE, state);
        }
    }

    public int getState() {
        int state = 0;
        if (sharedPreferenceHelper != null) {
            // Yields 0 both when nothing was stored and when the helper is absent.
            state = sharedPreferenceHelper.getInt(STATE, 0);
        }
        return state;
    }
}
