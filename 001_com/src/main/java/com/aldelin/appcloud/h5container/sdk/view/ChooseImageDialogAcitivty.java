/*
 * A bottom-sheet style activity that lets an H5 page pick an image, either by taking a photo and
 * cropping it or by choosing from the gallery. onCreate prepares the file paths, the capture Uri
 * and the crop settings, then wires the camera, album and cancel buttons and asks for permissions.
 * Each path ends in onActivityResult, which hands the cropped Uri or the selected path list to the
 * H5FileChooser singleton and finishes. Cancelling, a denied camera permission or the back key
 * reports a null result instead. The crop target Uri is saved with the instance state so the crop
 * result can still be delivered after the activity is recreated.
 */
package com.aldelin.appcloud.h5container.sdk.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.aldelin.appcloud.h5container.ability.AbilitySets;
import com.aldelin.appcloud.h5container.ability.utils.PhotoUtils;
import com.aldelin.appcloud.h5container.ability.utils.ProviderUtil;
import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;
import com.aldelin.appcloud.h5container.ability.view.imagechooser.MultiImageSelector;
import com.aldelin.appcloud.h5container.sdk.H5FileChooser;
import com.aldelin.appcloud.lib.common.permission.PermHelper;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.appcloud.sdk.h5container.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class ChooseImageDialogAcitivty extends Activity {
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Fixed capture target that the camera writes into; the crop step reads from it through
     * takeImageUri.
     */
    private File take_file;
    private File crop_file;
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private int aspect_X;
    private int aspect_Y;
    private int output_X;
    private int output_Y;
    /**
     * Maximum number of gallery picks in multi mode; no shown code changes it from 9.
     */
    private int count = 9;
    /**
     * 1 selects multi-pick in the album; any other value from the "mode" extra means single pick.
     */
    private int mode = 1;
    String take_path;
    String crop_path;
    String tag;
    private Uri takeImageUri;
    private Uri cropImageUri;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Only on API 26 the orientation lock is cleared by reflection; this has to happen before
        // super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        initData();
        if (savedInstanceState != null) {
            // Restores the crop target written in onSaveInstanceState; without it a recreated
            // activity would report a null Uri for the crop result.
            cropImageUri = savedInstanceState.getParcelable("cropImageUri");
        }
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSdcard()) {
                    PhotoUtils.takePicture(ChooseImageDialogAcitivty.this, takeImageUri, CODE_CAMERA_REQUEST);
                } else {
                    Toast.makeText(ChooseImageDialogAcitivty.this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.camera).setVisibility(View.VISIBLE);
        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiImageSelector imageSelector = MultiImageSelector.create().showCamera(false);
                if (mode == 1) {
                    // With the default mode 1 the selector allows up to count (9) images.
                    imageSelector.multi().count(count);
                } else {
                    imageSelector.single();
                }
                imageSelector.start(ChooseImageDialogAcitivty.this, CODE_GALLERY_REQUEST);
            }
        });
        findViewById(R.id.album).setVisibility(View.VISIBLE);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        // Runs after the listeners are attached, so the buttons work even while the permission
        // dialog is showing.
        checkCameraPermission();
    }

    /**
     * 申请相机权限
     */
    private void checkCameraPermission() {
        boolean bool = PermHelper.hasPermissions(this, permissions);

        // Request code 10000 must match the check in onRequestPermissionsResult.
        if (!bool)
            PermHelper.requestPermissions(this, "权限申请", 10000, permissions);
    }

    private void initData() {
        // Paths must be set before checkFileProvider, which builds takeImageUri from take_file.
        mode = getIntent().getIntExtra("mode", 1);
        take_path = AbilitySets.getAbilityCachePath() + File.separator + "photo" + File.separator + "take_photo.jpg";
        crop_path = AbilitySets.getAbilityCachePath() + File.separator + "photo" + File.separator + "crop_photo.jpg";
        // 缓存目录位于应用私有目录时，裁剪输出改用外部缓存目录
        if(AbilitySets.getAbilityCachePath().startsWith("/data")){
            crop_path = this.getApplication().getExternalCacheDir().getPath() + File.separator + "photo" + File.separator + "crop_photo.jpg";
        }
        take_file = new File(take_path);
        crop_file = new File(crop_path);
        // Both parent folders are created up front so the camera and the cropper can write into
        // them.
        if (!take_file.getParentFile().exists()) {
            take_file.getParentFile().mkdirs();
        }
        if (!crop_file.getParentFile().exists()) {
            crop_file.getParentFile().mkdirs();
        }
        checkFileProvider();
        setInfo();
    }

    private void setInfo() {
        // Aspect and output sizes are all read from getOutputX/getOutputY, so the crop ratio
        // matches the output size unless the override below applies.
        aspect_X = SettingUtils.getInstance(this).getOutputX();
        aspect_Y = SettingUtils.getInstance(this).getOutputY();
        output_X = SettingUtils.getInstance(this).getOutputX();
        output_Y = SettingUtils.getInstance(this).getOutputY();
        // For that manufacturer string, the aspect values are replaced with fixed numbers while
        // the output size stays from settings.
        if (Build.MODEL.contains("HUAWEI") || Build.MANUFACTURER.equals("HUAWEI")) {
            aspect_X = 9998;
            aspect_Y = 9999;
        }
    }

    private void checkFileProvider(){
        if(TextUtils.isEmpty(ProviderUtil.getAuthorities())){
            onCancel();
        }
        // On API 24 and above a content Uri from the FileProvider is used; if that lookup throws,
        // it falls back to a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                takeImageUri = FileProvider.getUriForFile(ChooseImageDialogAcitivty.this, ProviderUtil.getAuthorities(), take_file);
            }catch (Exception e){
                takeImageUri = Uri.fromFile(take_file);
            }
        } else {
            takeImageUri = Uri.fromFile(take_file);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cropImageUri", cropImageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so the activity stays open after a cancelled
        // camera or crop.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 如果是调用相机拍照时
                case CODE_CAMERA_REQUEST:
                    // On API 29 and above the crop goes to a new timestamped file in the public
                    // Pictures directory instead of crop_file, e.g. "1700000000000.jpg".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                        crop_file = new File(path, System.currentTimeMillis() + ".jpg");
                    }
                    cropImageUri = Uri.fromFile(crop_file);
                    try {
                        // Crops from the captured file into cropImageUri; the crop's result comes
                        // back here as CODE_RESULT_REQUEST.
                        PhotoUtils.cropImageUri(this, takeImageUri, cropImageUri, aspect_X, aspect_Y,
                                output_X, output_Y, CODE_RESULT_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // cropImageUri is set in the camera branch and kept across a recreation.
                    H5FileChooser.getInstance().doFileChosserResult(cropImageUri);
                    finish();
                    break;
                case CODE_GALLERY_REQUEST:
                    //多选结果返回
                    List<String> select = data.getStringArrayListExtra("select_result");
                    H5FileChooser.getInstance().doMultiChosserResult(select);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, and only when it is the camera permission; a denied
        // storage permission does not cancel.
        if (requestCode == 10000 && permissions[0].equals(Manifest.permission.CAMERA)
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShortToast("权限申请失败！");
            onCancel();
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }
    public void onCancel(){
        // Reports an empty choice before closing so the H5 side is not left waiting.
        H5FileChooser.getInstance().doFileChosserResultNull();
        finish();
    }
    @TargetApi(Build.VERSION_CODES.O)
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 orientation requests are dropped, which keeps the value set by fixOrientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also reports an empty choice, after the default handling has started finishing the
        // activity.
        H5FileChooser.getInstance().doFileChosserResultNull();
    }
}
