/*
 * Lets a web caller pick a file or folder and returns the chosen path through AbilityManager under
 * the request tag. onCreate reads the tag and the FileInfo settings from the Intent, configures a
 * FilePicker dialog, and shows either a file button or a folder button, both of which open the
 * picker. A pick posts success with a tempPath JSON and finishes. Dismissing the dialog or
 * pressing cancel posts a cancel and finishes. Storage and phone-state permissions are requested
 * when the page opens.
 */
package com.aldelin.appcloud.h5container.ability.ability;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.R;
import com.aldelin.appcloud.h5container.ability.widget.picker.file.FilePicker;
import com.aldelin.appcloud.h5container.ability.model.FileInfo;
import com.aldelin.appcloud.h5container.ability.utils.RepluginCompatUtils;
import com.aldelin.appcloud.lib.common.permission.PermHelper;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件选择  activity
 *
 */
public class ChooseFileActivity extends Activity{

    /**
     * These three permissions are checked together and requested in one call by
     * checkCameraPermission.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The key under which AbilityManager matches each success or cancel posted here to the
     * caller's request.
     */
    private String tag;

    private FilePicker filePicker;
    private FileInfo fileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, the same order the other ability pages use.
        RepluginCompatUtils.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        // initData must run before initPicker and the mode check below, because both read fileInfo
        // and would fail if it were still null.
        initData();
        initPicker();

        // mode 0 为选择文件夹
        if (fileInfo.mode == 0) {
            findViewById(R.id.file).setVisibility(View.GONE);
            findViewById(R.id.folder).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.file).setVisibility(View.VISIBLE);
            findViewById(R.id.folder).setVisibility(View.GONE);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filePicker.show();
            }
        };
        findViewById(R.id.file).setOnClickListener(clickListener);
        findViewById(R.id.folder).setOnClickListener(clickListener);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbilityManager.getInstance().postCancel(tag);
                finish();
            }
        });
        checkCameraPermission();
    }

    /**
     * A missing fileInfo extra falls back to FileInfo.getDefault(), so later code can always read
     * mode, title, height, rootPath and emptyHint.
     */
    private void initData() {
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        fileInfo = intent.getParcelableExtra("fileInfo");
        if (fileInfo == null) {
            fileInfo = FileInfo.getDefault();
        }
    }

    private void initPicker() {
        filePicker = new FilePicker(this, fileInfo.mode);
        if (!TextUtils.isEmpty(fileInfo.title)) {
            filePicker.setTitleText(fileInfo.title);
        }else {
            // Without a given title, mode 1 gets the file title and every other mode gets the
            // folder title, so mode 0 gives "选择文件夹".
            filePicker.setTitleText(fileInfo.mode == 1 ? "选择文件" : "选择文件夹");
        }
        // A height of -1 leaves the picker at its own default height.
        if (fileInfo.height != -1) {
            filePicker.setHeight(fileInfo.height);
        }
        if (!fileInfo.rootPath.isEmpty()) {
            filePicker.setRootPath(fileInfo.rootPath);
        }
        filePicker.setEmptyHint(fileInfo.emptyHint);
        filePicker.setTextColor(Color.BLACK);
        filePicker.setOnFilePickListener(new FilePicker.FilePickedListener() {
            @Override
            public void onFilePicked(String currentPath) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tempPath", currentPath);
                    AbilityManager.getInstance().postSuccess(tag, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChooseFileActivity.this.finish();
            }
        });
        filePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This runs whenever the picker dialog is dismissed, so closing it without a pick
                // reports a cancel to the caller.
                AbilityManager.getInstance().postCancel(tag);
                ChooseFileActivity.this.finish();
            }
        });
    }

    private void checkCameraPermission() {
        boolean hasPermission = PermHelper.hasPermissions(this, permissions);
        if (!hasPermission) {
            // Request code 10000 links this request to the check in onRequestPermissionsResult.
            PermHelper.requestPermissions(this, "权限申请", 10000, permissions);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The page finishes only when the first reported permission is CAMERA and it was refused,
        // and every other outcome leaves the page open.
        if (requestCode == 10000 && permissions.length > 0) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShortToast("权限申请失败！");
                    finish();
                }
            }
        }
    }
}
