/*
 * Lets the user view and edit the H5 container's media settings: crop output width and height,
 * minimum and maximum video duration, thumbnail frame count, and whether video is compressed.
 * onCreate binds the views and routes the save button to onClick. It then runs initData, which
 * fills each field from the SettingUtils singleton. saveData reads every field and rejects empty,
 * negative or out-of-range input with a short toast. When all checks pass, it writes the six
 * values in one setMediaConfig call and closes the screen.
 */
package com.aldelin.appcloud.h5container.sdk.upgrade.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;
import com.aldelin.appcloud.h5container.sdk.base.BaseActivity;
import com.aldelin.appcloud.sdk.h5container.R;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Description: H5容器能力设置界面 </p>
 */
public class AbilityManagerActivity extends BaseActivity {
    EditText crop_width;
    EditText crop_height;
    EditText video_min_time;
    EditText video_max_time;
    EditText video_screen_shot;
    Switch video_need_compression;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTitle("H5端能力管理");

        crop_width = (EditText) findViewById(R.id.crop_width);
        crop_height = (EditText) findViewById(R.id.crop_height);
        video_max_time = (EditText) findViewById(R.id.video_max_time);
        video_min_time = (EditText) findViewById(R.id.video_min_time);
        video_screen_shot = (EditText) findViewById(R.id.video_screen_shot);
        video_need_compression = (Switch) findViewById(R.id.video_need_compression);
        // The activity itself is the listener, and onClick never checks the view id, so any view
        // wired to it triggers a save.
        findViewById(R.id.save).setOnClickListener(this);

        // Must run after the findViewById assignments above, or the fields it fills are still
        // null.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container_ability_sets;
    }

    @Override
    public void onClick(View v) {
        saveData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        crop_width.setText(String.valueOf(SettingUtils.getInstance(this).getOutputX()));
        crop_height.setText(String.valueOf(SettingUtils.getInstance(this).getOutputY()));
        video_max_time.setText(String.valueOf(SettingUtils.getInstance(this).getVideoMaxTime()));
        video_min_time.setText(String.valueOf(SettingUtils.getInstance(this).getVideoMinTime()));
        video_screen_shot.setText(
            String.valueOf(SettingUtils.getInstance(this).getVideoCaptureTime()));
        video_need_compression.setChecked(SettingUtils.getInstance(this).getVideoNeedCompression());
    }

    private void saveData() {
        String width = crop_width.getText().toString();
        String hight = crop_height.getText().toString();
        String maxTime = video_max_time.getText().toString();
        String minTime = video_min_time.getText().toString();
        String shotCount = video_screen_shot.getText().toString();
        boolean need = video_need_compression.isChecked();

        // Stops at the first empty field, so only one "empty" toast is shown and nothing is saved.
        if (hasNullValue(width)) return;
        if (hasNullValue(hight)) return;
        if (hasNullValue(maxTime)) return;
        if (hasNullValue(minTime)) return;
        if (hasNullValue(shotCount)) return;

        // Integer.parseInt throws NumberFormatException for text that is not a decimal int, for
        // example a value above 2147483647, and this method does not catch it.
        int wid = Integer.parseInt(width);
        int high = Integer.parseInt(hight);
        int max = Integer.parseInt(maxTime);
        int min = Integer.parseInt(minTime);
        int shot = Integer.parseInt(shotCount);

        if (wid < 0 || high < 0 || max < 0 || min < 0 || shot < 0) {
            showShortToast("设置不可能为负数");
            return;
        }

        // Maximum duration is accepted only in 5..60 inclusive, so 4 or 61 are rejected while 5
        // and 60 pass.
        if (max > 60 || max < 5) {
            showShortToast("最大时长不能小于5秒或大于1分钟");
            return;
        }

        // Minimum duration is accepted only in 1..60 inclusive.
        if (min > 60 || min < 1) {
            showShortToast("最小时长不能小于1秒或大于1分钟");
            return;
        }

        // The frame count may not exceed the minimum duration. With min 3, a shot of 4 is rejected
        // and 3 passes.
        if (shot > min) {
            showShortToast("缩略图帧数不能大于最小时长");
            return;
        }

        // All six values are written together, and only after every check has passed, so a partly
        // valid form changes nothing.
        SettingUtils.getInstance(this).setMediaConfig(wid, high, max, min, shot, need);

        showShortToast("保存成功");

        // Reached only on success. Any failed check returns earlier and leaves the screen open
        // with the user's input intact.
        finish();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. Returns true after showing the toast, so
     * callers only need to return.
     */
    private boolean hasNullValue(String value) {
        if (TextUtils.isEmpty(value)) {
            showShortToast("值不能为空");
            return true;
        }
        return false;
    }

    private void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            .show();
    }
}
