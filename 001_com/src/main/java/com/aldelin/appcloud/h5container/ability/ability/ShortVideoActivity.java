/*
 * Handles the short-video ability for a web caller and reports back through AbilityManager under
 * the request tag. onCreate reads the tag, fills the static ShortVideoConfig from SettingUtils
 * when it is still unset, and checks camera, audio and storage permissions. A RESULT_OK reply with
 * request code 160 posts the video and thumbnail paths as JSON and finishes. firstStart makes any
 * resume after the first finish the page, and onDestroy posts a cancel when no result was posted.
 */
package com.aldelin.appcloud.h5container.ability.ability;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.utils.RepluginCompatUtils;
import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;
import com.aldelin.appcloud.lib.common.permission.PermHelper;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.appcloud.shortvideo.ShortVideoConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoActivity extends Activity {

    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Only an activity result carrying this request code together with RESULT_OK is handled in
     * onActivityResult.
     */
    private static final int CODE_SMALLVideo_REQUEST = 160;
    // 小视频回调标识
    private String tag;
    //是否已经返回数据，可用于页面切出后是否需要返回cancel
    private boolean hasResult;
    //是否第一次启动
    private boolean firstStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RepluginCompatUtils.onCreate(this);
        super.onCreate(savedInstanceState);
        // A blank view is set so the page shows nothing of its own.
        setContentView(new View(getApplicationContext()));
        initData();
        initConfig();
        checkCameraPermission();
    }

    private void initConfig() {
        // ShortVideoConfig is read through static fields, so the values are loaded once. A later
        // launch in the same process keeps them unless both durations are 0 again.
        if (ShortVideoConfig.minDuration == 0 && ShortVideoConfig.maxDuration == 0) {
            //配置短视频参数
            ShortVideoConfig.minDuration = SettingUtils.getInstance(this).getVideoMinTime();
            ShortVideoConfig.maxDuration = SettingUtils.getInstance(this).getVideoMaxTime();
            ShortVideoConfig.thumbnailTime = SettingUtils.getInstance(this).getVideoCaptureTime();
            ShortVideoConfig.needCompression = SettingUtils.getInstance(this).getVideoNeedCompression();
        }


    }

    private void initData() {
        tag = getIntent().getStringExtra("tag");
        hasResult = false;
        firstStart = true;
    }

    private void checkCameraPermission() {
        boolean hasPermission = PermHelper.hasPermissions(this, PERMISSIONS);
        if (!hasPermission) {
            PermHelper.requestPermissions(this, "权限申请", 10000, PERMISSIONS);
        } else {
            prepareData();
        }
    }

    private void prepareData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result is ignored here. The resume that follows then finishes the page because
        // firstStart is already false, and onDestroy posts a cancel.
        if (resultCode == RESULT_OK && requestCode == CODE_SMALLVideo_REQUEST) {
            // hasResult is set before the null check, so a null data still counts as answered and
            // onDestroy will not add a cancel after the failure.
            hasResult = true;
            if (data != null) {
                String videoPathKey = "path";
                String videoThumPathKey = "video_screenshot";
                String videoPath = data.getStringExtra(videoPathKey);
                String videoThumPath = data.getStringExtra(videoThumPathKey);

                JSONObject result = new JSONObject();
                try {
                    // The extras "path" and "video_screenshot" are passed on as "video_path" and
                    // "video_screenshot". A missing extra gives a null value, which JSONObject.put
                    // treats as removing the key.
                    result.put("video_path", videoPath);
                    result.put("video_screenshot", videoThumPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AbilityManager.getInstance().postSuccess(tag, result);
            } else {
                Toast.makeText(ShortVideoActivity.this, "数据返回错误！", Toast.LENGTH_SHORT).show();
                AbilityManager.getInstance().postFailed(tag, "data is null!");
            }
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10000) {
            // Worked cases: all four granted goes on to prepareData, while any single refusal
            // shows a toast and finishes. An empty reply, as when the request is interrupted,
            // leaves both lists empty, and nothing happens.
            ArrayList<String> grantedList = new ArrayList<>();
            ArrayList<String> refuseList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(perm);
                } else {
                    refuseList.add(perm);
                }
            }
            // 只要授予的权限列表不为空，并且拒绝的权限列表为空时继续
            if (!grantedList.isEmpty() && refuseList.isEmpty()) {
                // The permission reply arrives before the next onResume, so resetting firstStart
                // keeps that resume from finishing the page.
                firstStart = true;
                prepareData();
            } else if (!refuseList.isEmpty()) {//请求失败
                ToastUtils.showShortToast("权限申请失败！");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is the launch, or the return from a granted permission request. Any
        // later resume, such as coming back from another screen, finishes the page, and onDestroy
        // posts a cancel if no result arrived.
        if (!firstStart) {
            finish();
        } else {
            firstStart = false;
        }
    }

    @Override
    protected void onDestroy() {
        // A refused permission, a back press or a later resume all end here without a result, so
        // the caller always gets a cancel.
        if (!hasResult) {
            AbilityManager.getInstance().postCancel(tag);
        }
        super.onDestroy();
    }
}
