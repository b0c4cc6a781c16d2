package com.aldelin.appcloud.h5container.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the runtime permissions of an ability group and asks for the missing ones (when the
 * context is an activity or wraps one) before answering the callback.
 */
public class H5AbilityPermissionHelper {
    private static final String TAG = "H5PermissionFragment";
    private static final int REQUEST_CODE = 1;
    private static final H5AbilityPermissionHelper INSTANCE = new H5AbilityPermissionHelper();
    private OnPermissionRequestCallback pending;

    public static H5AbilityPermissionHelper getInstance() {
        return INSTANCE;
    }

    private H5AbilityPermissionHelper() {
    }

    public void checkRecordPermissions(Context context, OnPermissionRequestCallback callback) {
        check(context, callback, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkSDCardPermissions(Context context, OnPermissionRequestCallback callback) {
        check(context, callback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkCameraPermissions(Context context, OnPermissionRequestCallback callback) {
        check(context, callback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkShortVideoPermissions(Context context, OnPermissionRequestCallback callback) {
        check(context, callback, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkContactsPermissions(Context context, OnPermissionRequestCallback callback) {
        check(context, callback, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    public void checkCallPhonePermissions(Context context, OnPermissionRequestCallback callback) {
        check(context, callback, Manifest.permission.CALL_PHONE);
    }

    private void check(Context context, OnPermissionRequestCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // a page's context may wrap its activity (the container's MutableContextWrapper)
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (missing.isEmpty()) {
            callback.onSuccess();
        } else if (context instanceof Activity && Looper.myLooper() != Looper.getMainLooper()) {
            // a page calls on the bridge's thread; the request is made from the main one
            final Activity page = (Activity) context;
            page.runOnUiThread(() -> check(page, callback, permissions));
        } else if (context instanceof Activity) {
            FragmentManager fm = ((Activity) context).getFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            pending = callback;
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            callback.onFailed();
        }
    }

    /** Answers the pending check with a permission result (from the helper's fragment or a host page). */
    public void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionRequestCallback cb = pending;
        if (requestCode != REQUEST_CODE || cb == null) {
            return;
        }
        pending = null;
        if (grantResults == null || grantResults.length == 0) {
            cb.onFailed();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                cb.onFailed();
                return;
            }
        }
        cb.onSuccess();
    }

    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getInstance().onRequestResult(requestCode, permissions, grantResults);
        }
    }
}
