package com.aldelin.appcloud.lib.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldelin.appcloud.lib.common.utils.Utils;

/**
 * 运行时权限的检查与申请；结果回到 Activity 的 onRequestPermissionsResult(requestCode, ...)。
 */
public class PermHelper {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param rationale 申请说明（系统对话框自带说明，此处不另弹框）
     */
    public static void requestPermissions(Context context, String rationale, int requestCode, String... permissions) {
        Activity activity = context instanceof Activity ? (Activity) context : Utils.getCurrentActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
