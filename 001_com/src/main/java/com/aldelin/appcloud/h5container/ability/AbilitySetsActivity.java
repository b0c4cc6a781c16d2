/*
 * Settings screen for photo crop size and short-video limits. onCreate binds the inputs and the
 * save button, then fills the fields from SettingUtils. Saving reads all six controls and checks
 * them in order: empty text, non-integer text, negative values, then video time ranges. It stops
 * at the first problem with a toast. Only when every check passes does it write all values at once
 * through setMediaConfig and close the screen.
 */
package com.aldelin.appcloud.h5container.ability;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;

public class AbilitySetsActivity extends Activity {

    /**
     * Crop output width and height, filled from SettingUtils getOutputX and getOutputY.
     */
    EditText cropWidthInput;
    EditText cropHeightInput;
    EditText videoMaxTimeInput;
    EditText videoMinTimeInput;
    EditText videoScreenShotInput;
    /**
     * Whether recorded video is compressed; it is saved together with the numeric values.
     */
    Switch videoNeedCompressionSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sets);
        cropWidthInput = (EditText) findViewById(R.id.crop_width);
        cropHeightInput = (EditText) findViewById(R.id.crop_height);
        videoMaxTimeInput = (EditText) findViewById(R.id.video_max_time);
        videoMinTimeInput = (EditText) findViewById(R.id.video_min_time);
        videoScreenShotInput = (EditText) findViewById(R.id.video_screen_shot);
        videoNeedCompressionSwitch = (Switch) findViewById(R.id.video_need_compression);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        // Runs after the views are looked up, because it writes into them.
        populateFields();
    }

    private void populateFields() {
        cropWidthInput.setText(String.valueOf(SettingUtils.getInstance(this).getOutputX()));
        cropHeightInput.setText(String.valueOf(SettingUtils.getInstance(this).getOutputY()));
        videoMaxTimeInput.setText(String.valueOf(SettingUtils.getInstance(this).getVideoMaxTime()));
        videoMinTimeInput.setText(String.valueOf(SettingUtils.getInstance(this).getVideoMinTime()));
        videoScreenShotInput.setText(String.valueOf(SettingUtils.getInstance(this).getVideoCaptureTime()));
        videoNeedCompressionSwitch.setChecked(SettingUtils.getInstance(this).getVideoNeedCompression());
    }

    private void saveSettings() {
        String cropWidth = cropWidthInput.getText().toString();
        String cropHeight = cropHeightInput.getText().toString();
        String videoMaxTime = videoMaxTimeInput.getText().toString();
        String videoMinTime = videoMinTimeInput.getText().toString();
        String videoScreenShotTime = videoScreenShotInput.getText().toString();
        boolean videoNeedCompression = videoNeedCompressionSwitch.isChecked();
        // checkNotEmpty returns true for empty text after showing a toast, so saving stops at the
        // first empty field and the later fields are not checked.
        if (checkNotEmpty(cropWidth)) {
            return;
        }
        if (checkNotEmpty(cropHeight)) {
            return;
        }
        if (checkNotEmpty(videoMaxTime)) {
            return;
        }
        if (checkNotEmpty(videoMinTime)) {
            return;
        }
        if (checkNotEmpty(videoScreenShotTime)) {
            return;
        }

        // Non-numeric text or a value beyond int range is reported and nothing is saved.
        int cropWidthValue;
        int cropHeightValue;
        int videoMaxTimeValue;
        int videoMinTimeValue;
        int videoScreenShotTimeValue;
        try {
            cropWidthValue = Integer.parseInt(cropWidth);
            cropHeightValue = Integer.parseInt(cropHeight);
            videoMaxTimeValue = Integer.parseInt(videoMaxTime);
            videoMinTimeValue = Integer.parseInt(videoMinTime);
            videoScreenShotTimeValue = Integer.parseInt(videoScreenShotTime);
        } catch (NumberFormatException e) {
            showToast("值必须为有效整数");
            return;
        }
        // Negatives are rejected before the range checks, so a maximum of -5 is reported as
        // negative rather than as out of range.
        if (cropWidthValue < 0
                || cropHeightValue < 0
                || videoMaxTimeValue < 0
                || videoMinTimeValue < 0
                || videoScreenShotTimeValue < 0) {
            showToast("设置不可能为负数");
            return;
        }
        // The maximum must be 5 to 60 inclusive, in seconds according to the message: 4 and 61 are
        // rejected, while 5 and 60 pass.
        if (videoMaxTimeValue > 60 || videoMaxTimeValue < 5) {
            showToast("最大时长不能小于5秒或大于1分钟");
            return;
        }
        // The minimum must be 1 to 60 inclusive; 0 is rejected here even though it passed the
        // negative check.
        if (videoMinTimeValue > 60 || videoMinTimeValue < 1) {
            showToast("最小时长不能小于1秒或大于1分钟");
            return;
        }
        // The screenshot value may not exceed the minimum time. With a minimum of 3, values 0 to 3
        // pass and 4 is rejected.
        if (videoScreenShotTimeValue > videoMinTimeValue) {
            showToast("缩略图帧数不能大于最小时长");
            return;
        }

        // Reached only when every check has passed, so either all six values are saved or none
        // are.
        SettingUtils.getInstance(this).setMediaConfig(cropWidthValue, cropHeightValue, videoMaxTimeValue, videoMinTimeValue, videoScreenShotTimeValue, videoNeedCompression);
        showToast("保存成功");
        // The screen closes only after a successful save; a failed check leaves it open so the
        // value can be corrected.
        finish();
    }

    /**
     * 值为空时提示并返回true
     */
    private boolean checkNotEmpty(String cropWidth) {
        // TextUtils.isEmpty also treats null as empty, so a true result means the field is missing
        // or blank.
        if (TextUtils.isEmpty(cropWidth)) {
            showToast("值不能为空");
            return true;
        }
        return false;
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
