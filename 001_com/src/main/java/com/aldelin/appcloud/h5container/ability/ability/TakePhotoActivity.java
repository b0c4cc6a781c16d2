/*
 * Lets the user take a photo or pick one from the gallery, crops it, and reports the cropped
 * file's path to the caller named by the intent's "tag" extra. onCreate reads the intent, prepares
 * fixed cache files and the camera output Uri, wires the three buttons, then asks for permissions.
 * A camera or gallery result starts a crop request whose output Uri is kept in cropImageUri and
 * saved across recreation. The crop result posts success with that path and finishes. Cancel posts
 * a cancel, and a denied camera permission finishes the activity.
 */
package com.aldelin.appcloud.h5container.ability.ability;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.AbilitySets;
import com.aldelin.appcloud.h5container.ability.R;
import com.aldelin.appcloud.h5container.ability.model.PhotoInfo;
import com.aldelin.appcloud.h5container.ability.utils.PhotoUtils;
import com.aldelin.appcloud.h5container.ability.utils.ProviderUtil;
import com.aldelin.appcloud.h5container.ability.utils.RepluginCompatUtils;
import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;
import com.aldelin.appcloud.lib.common.permission.PermHelper;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoActivity extends Activity {
    /**
     * These request codes route onActivityResult: a gallery pick and a camera capture each start a
     * crop, and the crop result ends the flow.
     */
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;

    /**
     * Key that identifies the caller; it is passed to postSuccess, postCancel and postFailed so
     * the result reaches the right requester.
     */
    String tag;
    String take_path;
    String crop_path;
    private File take_file, crop_file;
    /**
     * Built once in checkFileProvider; it is the camera's output target and later the crop input
     * for a captured photo.
     */
    private Uri takeImageUri;
    /**
     * Crop output target, read when the crop result arrives; it is kept in saved state because the
     * activity may be recreated while the crop screen is in front.
     */
    private Uri cropImageUri;
    private int aspect_X;
    private int aspect_Y;
    private int output_X;
    private int output_Y;

    /**
     * Checked and requested as one set at startup; onRequestPermissionsResult looks only at the
     * first entry, CAMERA.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RepluginCompatUtils.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        // Must run before the listeners are set, because the camera button uses takeImageUri built
        // here.
        initData();
        if (savedInstanceState != null) {
            // Restores the crop target after recreation; without it the crop result would read a
            // null Uri.
            cropImageUri = savedInstanceState.getParcelable("cropImageUri");
        }

        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture needs mounted external storage; otherwise only a toast is shown and no
                // camera is launched.
                if (hasSdcard()) {
                    try {
                        // A failure to launch the camera is only logged, and the activity stays
                        // open.
                        PhotoUtils.takePicture(TakePhotoActivity.this, takeImageUri, CODE_CAMERA_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(TakePhotoActivity.this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtils.openPic(TakePhotoActivity.this, CODE_GALLERY_REQUEST);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the caller before closing so the request does not stay pending.
                AbilityManager.getInstance().postCancel(tag);
                finish();
            }
        });
        // The request is made after the UI is wired, so the buttons are already active while it is
        // pending.
        checkCameraPermission();
    }

    private void checkCameraPermission() {
        // Request code 10000 must match the check in onRequestPermissionsResult.
        boolean permissionsGet = PermHelper.hasPermissions(this, permissions);
        if (!permissionsGet) {
            PermHelper.requestPermissions(TakePhotoActivity.this, "权限申请", 10000, permissions);
        }
    }

    private void initData() {
        tag = getIntent().getStringExtra("tag");
        // Both paths are fixed names under the cache "photo" folder, so each capture overwrites
        // take_photo.jpg.
        take_path = AbilitySets.getAbilityCachePath() + File.separator + "photo" + File.separator + "take_photo.jpg";
        crop_path = AbilitySets.getAbilityCachePath() + File.separator + "photo" + File.separator + "crop_photo.jpg";
        take_file = new File(take_path);
        crop_file = new File(crop_path);
        // The parent folder is created up front so the camera and cropper can write into it.
        if (!take_file.getParentFile().exists()){
            take_file.getParentFile().mkdirs();
        }
        if (!crop_file.getParentFile().exists()){
            crop_file.getParentFile().mkdirs();
        }
        // Order matters: checkFileProvider needs take_file, which is built above.
        checkFileProvider();
        setInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cropImageUri", cropImageUri);
    }

    private void setInfo() {
        PhotoInfo photoInfo = null;
        try {
            // Any exception from reading the extra leaves photoInfo null, so the defaults below
            // are used.
            photoInfo = getIntent().getParcelableExtra("photoInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photoInfo == null){
            // Without photoInfo, the aspect and the output size are both taken from SettingUtils'
            // getOutputX and getOutputY.
            aspect_X = SettingUtils.getInstance(this).getOutputX();
            aspect_Y = SettingUtils.getInstance(this).getOutputY();;
            output_X = SettingUtils.getInstance(this).getOutputX();;
            output_Y = SettingUtils.getInstance(this).getOutputY();;
        }else {
            aspect_X = photoInfo.aspectX;
            aspect_Y = photoInfo.aspectY;
            output_X = photoInfo.outputX;
            output_Y = photoInfo.outputY;
        }

        // Matches on the model or manufacturer string and overrides only the aspect values; the
        // output size is kept.
        if (Build.MODEL.contains("HUAWEI") || Build.MANUFACTURER.equals("HUAWEI") || Build.MANUFACTURER.equals("HONOR")) {

            //华为设备使用特殊的裁剪比例值
            aspect_X = 9998;
            aspect_Y = 9999;

        }
    }

    private void checkFileProvider() {
        // An empty authority reports a failure to the caller but does not stop; the Uri setup
        // below still runs.
        if (TextUtils.isEmpty(ProviderUtil.getAuthorities())) {
            AbilityManager.getInstance().postFailed(tag, ProviderUtil.getError());
        }
        // From API 24, file Uris given to other apps are rejected, so a FileProvider content Uri
        // is used; if getUriForFile throws, a file Uri is used instead.
        if (Build.VERSION.SDK_INT >= 24){
            try {
                takeImageUri = FileProvider.getUriForFile(this, ProviderUtil.getAuthorities(), take_file);
            } catch (Exception e) {
                takeImageUri = Uri.fromFile(take_file);
            }
        }else {
            takeImageUri = Uri.fromFile(take_file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out, are ignored, and the chooser
        // stays open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        // On API 29 and above, the crop output goes to a new file named by the
                        // current milliseconds in the public Pictures folder, not to the cache
                        // crop_photo.jpg.
                        if (Build.VERSION.SDK_INT >= 29) {
                            final String ABSOLUTE_PUBLIC_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                            crop_file = new File(ABSOLUTE_PUBLIC_DIR, System.currentTimeMillis() + ".jpg");
                        }
                        cropImageUri = Uri.fromFile(crop_file);
                        // The picked gallery Uri is turned into a file-system path by
                        // PhotoUtils.getPath, then parsed back into a Uri.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24){
                            try {
                                // The path is wrapped as a content Uri for the crop app; if this
                                // fails, the parsed path Uri is used as is.
                                newUri = FileProvider.getUriForFile(this, ProviderUtil.getAuthorities(), new File(newUri.getPath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            PhotoUtils.cropImageUri(this, newUri, cropImageUri, aspect_X, aspect_Y, output_X, output_Y, CODE_RESULT_REQUEST);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CODE_CAMERA_REQUEST:
                    if (Build.VERSION.SDK_INT >= 29) {
                        final String ABSOLUTE_PUBLIC_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                        crop_file = new File(ABSOLUTE_PUBLIC_DIR, System.currentTimeMillis() + ".jpg");
                    }
                    // No storage check here, since the capture step already required mounted
                    // storage.
                    cropImageUri = Uri.fromFile(crop_file);
                    try {
                        PhotoUtils.cropImageUri(this, takeImageUri, cropImageUri, aspect_X, aspect_Y, output_X, output_Y, CODE_RESULT_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Reports the crop file's path, for example the cache crop_photo.jpg below
                        // API 29, or a millisecond-named file under Pictures on 29 and above.
                        jsonObject.put("path", cropImageUri.getPath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AbilityManager.getInstance().postSuccess(tag, jsonObject);
                    finish();
                    break;
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only when the first result is CAMERA and it is denied; the storage permission
        // results are not looked at.
        if (requestCode == 10000 && permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShortToast("权限申请失败！");
                finish();
            }
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as present, so read-only or removed storage returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
