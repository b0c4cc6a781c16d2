/*
 * Base chat screen that subclasses finish by supplying the toolbar, the container id, the
 * MessageFragment and whether to use the proximity sensor. onCreate builds the toolbar and
 * installs the fragment, and back presses and activity results go to that fragment first. With the
 * sensor enabled, the listener is registered in onResume and removed in onPause, and it moves
 * audio playback to the earpiece while something is near.
 */
package com.aldelin.tqim.sdk.message.base;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.preference.UserPreferences;
import com.aldelin.tqim.sdk.message.audio.MessageAudioControl;
import com.aldelin.tqim.sdk.message.p2p.MessageFragment;

/**
 * 聊天界面基类
 */

public abstract class BaseMessageActivity extends BaseActivity {

    protected String userId; // 聊天对象帐号
    protected String groupId; // 跟用户id的区别，我这里以getGroupId是否为空来判断是否为群聊
    protected String name; // 聊天对象名称

    private SessionCustomization customization; // 定制项
    private Sensor proximitySensor;
    private SensorManager sensorManager;
    private MessageFragment messageFragment;

    /**
     * Shared by onResume and onPause so the same instance is registered and then unregistered.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading of 0.0 counts as near and forces earpiece mode; any other reading restores
            // the user's saved preference.
            if (0.0 == event.values[0]) { // 贴近
                MessageAudioControl.getInstance(BaseMessageActivity.this).setEarPhoneModeEnable(true);
            } else { // 离开
                MessageAudioControl.getInstance(BaseMessageActivity.this).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void handleIntent(Intent intent) {
        userId = intent.getStringExtra("account");
        groupId = intent.getStringExtra("group_id");
        name = intent.getStringExtra("name");
        // Customization is optional; when the extra is absent it stays null and its result
        // callback is skipped.
        customization = (SessionCustomization) intent.getSerializableExtra("customization");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            getIntent().removeExtra("message"); // 防止从堆栈恢复时又打开一次
        }

        initToolBar();

        // The fragment is kept in a field because onBackPressed and onActivityResult forward to
        // it.
        messageFragment = fragment();
        switchFragmentContent(getFragmentContainerId(), messageFragment);

        if (enableSensor()) { // enable距离传感器
            initSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both stay null when enableSensor() is false or the device has no proximity sensor, so
        // nothing is registered then.
        if (sensorManager != null && proximitySensor != null) {
            // 注册传感器，注册监听器
            sensorManager.registerListener(sensorEventListener, proximitySensor
                    , SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (sensorManager != null && proximitySensor != null) {
            // 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onBackPressed() {
        // If the fragment handles the back press it returns true and the activity stays open.
        if (messageFragment != null && messageFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the fragment first, then the customization, each only when present.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            // getDefaultSensor returns null on devices without one, which leaves the sensor off.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 获取距离传感器
        }
    }

    protected abstract int getFragmentContainerId();

    protected abstract void initToolBar();

    protected abstract boolean enableSensor();

    protected abstract MessageFragment fragment();
}
