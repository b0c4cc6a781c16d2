/*
 * Runs a QR code scan for a web caller and reports the decoded text through AbilityManager under
 * the request tag. A blank View stands in until the permissions are held. Then createView inflates
 * the scanner, and onResume and onPause start and stop the camera preview. A non-empty result
 * posts success and, when is_close is true (the default), closes the page. If no success was
 * posted, onDestroy posts a cancel.
 */
package com.aldelin.appcloud.h5container.ability.ability;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.Result;
import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.R;
import com.aldelin.appcloud.h5container.ability.utils.RepluginCompatUtils;
import com.aldelin.appcloud.lib.common.permission.PermHelper;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.appcloud.sdk.qrcode.QRCodeView;

public class QRScanActivity extends Activity {

    /**
     * isClose decides whether a successful scan ends the page. hasResult records whether success
     * was posted, so onDestroy knows whether to send a cancel.
     */
    private boolean isClose, hasResult;
    private String tag;

    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private QRCodeView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RepluginCompatUtils.onCreate(this);
        super.onCreate(savedInstanceState);
        // The placeholder view keeps the page empty until createView replaces it once permission
        // is granted.
        setContentView(new View(this));
        initData();
        checkCameraPermission();
    }

    private void checkCameraPermission() {
        boolean hasPermission = PermHelper.hasPermissions(this, permissions);
        if (!hasPermission) {
            for (String perm : permissions) {
                // Each permission is requested in its own call with the same request code 10000,
                // and each reply goes through onRequestPermissionsResult.
                PermHelper.requestPermissions(this, "权限申请", 10000, perm);
            }
        } else {
            createView();
        }
    }

    private void createView() {
        setContentView(R.layout.activity_qrscan);
        qrCodeView = findViewById(R.id.qr_code_view);
        qrCodeView.setOnQRCodeListener(new QRCodeView.OnQRCodeRecognitionListener() {
            @Override
            public void onQRCodeRecognition(Result result) {
                if (result == null){
                    AbilityManager.getInstance().postFailed(tag, "result is null!");
                    return;
                }
                // An empty text posts nothing and leaves hasResult false, so the scanner keeps
                // running unless isClose ends the page.
                if (!TextUtils.isEmpty(result.getText())) {
                    hasResult = true;
                    AbilityManager.getInstance().postSuccess(tag, result.getText());
                }
                if (isClose)
                    QRScanActivity.this.finish();
            }
        });
    }

    private void initData() {
        hasResult = false;
        // The default of true means a caller that sends no is_close extra gets a single scan that
        // closes the page.
        isClose = getIntent().getBooleanExtra("is_close", true);
        tag = getIntent().getStringExtra("tag");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // qrCodeView stays null until createView has run, so the preview is only started once the
        // camera permission was granted.
        if (qrCodeView != null)
            qrCodeView.startPreview();
    }

    @Override
    protected void onPause() {
        if (qrCodeView != null)
            qrCodeView.stopPreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any exit without a posted success, such as back, refused permission or a closed page,
        // reports a cancel to the caller.
        if (!hasResult) {
            AbilityManager.getInstance().postCancel(tag);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10000) {
            if (permissions.length == 0)
                return;

            // Only the first permission in the reply is checked: a granted CAMERA builds the
            // scanner and a refused CAMERA finishes the page. A reply led by any other permission
            // changes nothing.
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createView();
                } else{
                    ToastUtils.showShortToast("权限申请失败！");
                    finish();
                }
            }
        }
    }
}
