/*
 * Bridges web-page file inputs to Android pickers and returns the chosen files to the page. There
 * are four openFileChooser overloads: platform WebView and X5 WebView, each in a single-Uri and a
 * Uri-array form. Each stores its callback in a matching field, first answering any older one with
 * null. Image requests open ChooseImageDialogAcitivty; other types launch an ACTION_GET_CONTENT
 * picker. That picker's result returns through ChooserResultConsumer or ChooserErrorConsumer into
 * doFileChosserResult, doMultiChosserResult or doFileChosserResultNull. Those methods re-save
 * picked images, deliver to pending callbacks and clear each callback once called.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;
import com.aldelin.appcloud.h5container.sdk.result.ActivityResultManager;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;
import com.aldelin.appcloud.h5container.sdk.utils.ImageUtil;
import com.aldelin.appcloud.h5container.sdk.utils.MediaUriUtils;
import com.aldelin.appcloud.h5container.sdk.view.ChooseImageDialogAcitivty;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class H5FileChooser {
    /**
     * Singleton created by getInstance on its first call, without locking.
     */
    private static H5FileChooser instance;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private com.tencent.smtt.sdk.ValueCallback<Uri> mUploadMessageX5;
    private com.tencent.smtt.sdk.ValueCallback<Uri[]> mUploadMessageAboveLX5;
    /**
     * Picked images are decoded with a requested bound of 500 x 800. They are saved with MAX_SIZE
     * = 200 * 1024 = 204800 as the size argument of ImageUtil.saveImage.
     */
    private static final int MAX_REQWIDTH = 500;
    private static final int MAX_REQHEIGHT = 800;
    private static final int MAX_SIZE = 200 * 1024;
    /**
     * Re-saved images go under DCIM/Camera in external public storage; the path is fixed when the
     * class loads.
     */
    private static final String DIRECTORYPATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
            + "/Camera/tq-h5apps";

    public static H5FileChooser getInstance() {
        if (instance == null) {
            instance = new H5FileChooser();
        }
        return instance;
    }


    public void openFileChooser(String acceptType, com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg) {
        // A request still waiting is answered with null before the new callback replaces it, so
        // the old callback is not left without a value.
        if (mUploadMessageX5 != null) {
            mUploadMessageX5.onReceiveValue(null);
        }
        mUploadMessageX5 = uploadMsg;
        openFileChooserActivity(acceptType, 0);
    }

    public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri[]> uploadMsg,
                                com.tencent.smtt.sdk.WebChromeClient.FileChooserParams params) {
        if (mUploadMessageAboveLX5 != null) {
            mUploadMessageAboveLX5.onReceiveValue(null);
        }
        mUploadMessageAboveLX5 = uploadMsg;
        String acceptType = "";
        if (null != params && null != params.getAcceptTypes() && params.getAcceptTypes().length > 0) {
            acceptType = params.getAcceptTypes()[0];
            openFileChooserActivity(acceptType, params.getMode());
        } else {
            openFileChooserActivity(acceptType, 0);
        }
    }

    public void openFileChooser(String acceptType,
                                ValueCallback<Uri> uploadMsg) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        openFileChooserActivity(acceptType, 0);
    }

    public void openFileChooser(ValueCallback<Uri[]> filePathCallback,
                                android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        if (mUploadMessageAboveL != null) {
            mUploadMessageAboveL.onReceiveValue(null);
        }
        mUploadMessageAboveL = filePathCallback;
        String acceptType = "";
        // On LOLLIPOP and above, the chooser opens only when at least one accept type is present.
        // Below LOLLIPOP it opens with an empty type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != fileChooserParams && null != fileChooserParams.getAcceptTypes() && fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
                openFileChooserActivity(acceptType, fileChooserParams.getMode());
            }
        } else {
            openFileChooserActivity(acceptType, 0);
        }
    }

    private void openFileChooserActivity(String acceptType, int mode) {
        if ("image/*".equals(acceptType)) {
            showSelectPhotoDialog(mode);
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // 针对4.3及4.3以上增加多选文件操作
            if (Build.VERSION.SDK_INT >= 18) {
                // Mode 1 is the multiple-selection mode of FileChooserParams, and
                // EXTRA_ALLOW_MULTIPLE needs API 18.
                if (mode == 1) {
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
            }
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            // The picker is launched from the current activity. ChooserResultConsumer handles its
            // result and ChooserErrorConsumer handles any stream error; both call back into this
            // instance.
            ActivityResultManager.createLauncher(H5Util.getCurrentActivity()).postResult(i).subscribe(new ChooserResultConsumer(this),
                    new ChooserErrorConsumer(this));
        }
    }

    private void showSelectPhotoDialog(int mode) {
        Activity currActivity = H5Util.getCurrentActivity();
        // No dialog is shown for a missing or finishing activity, or a destroyed one on API 17 and
        // up. In those cases the stored callback stays pending.
        if (currActivity == null || currActivity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currActivity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(currActivity, ChooseImageDialogAcitivty.class);
        // The dialog activity receives the chooser mode under the key "mode".
        intent.putExtra("mode", mode);
        currActivity.startActivity(intent);
    }

    /**
     * Cancels only the first pending callback found, in the order mUploadMessageAboveL,
     * mUploadMessage, mUploadMessageX5, mUploadMessageAboveLX5. It passes null and clears that
     * field; the others stay pending.
     */
    public void doFileChosserResultNull() {
        if (mUploadMessageAboveL != null) {
            mUploadMessageAboveL.onReceiveValue(null);
            mUploadMessageAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        } else if (mUploadMessageX5 != null) {
            mUploadMessageX5.onReceiveValue(null);
            mUploadMessageX5 = null;
        } else if (mUploadMessageAboveLX5 != null) {
            mUploadMessageAboveLX5.onReceiveValue(null);
            mUploadMessageAboveLX5 = null;
        }
    }

    public void doFileChosserResult(Uri result) {
        // A null Uri, or no pending callback at all, is handled as a cancellation.
        if (null == result || (mUploadMessage == null && mUploadMessageAboveL == null
                && mUploadMessageX5 == null && mUploadMessageAboveLX5 == null)) {
            doFileChosserResultNull();
            return;
        }
        String originalPath = MediaUriUtils.getPath(H5ContainerConfig.getHostContext(), result);
        String path = originalPath;
        try {//只针对图片进行处理
            // Decoding doubles as an image test. For a non-null bitmap the image is saved again
            // and the new path replaces the original. For other files, or if decoding or saving
            // throws, the original path is kept.
            Bitmap bitmap = ImageUtil.decodeSampledBitmap(originalPath, MAX_REQWIDTH, MAX_REQHEIGHT);
            if (null != bitmap) {//表面H5端选择的是图片
                path = ImageUtil.saveImage(bitmap, DIRECTORYPATH, MAX_SIZE);
            }
        } catch (Exception e) {
        }
        // Same order as doFileChosserResultNull. An empty path is sent as null, and the callback
        // is cleared so a later result cannot reach it.
        if (mUploadMessageAboveL != null) {
            mUploadMessageAboveL.onReceiveValue(TextUtils.isEmpty(path) ? null : new Uri[]{Uri.fromFile(new File(path))});
            mUploadMessageAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)));
            mUploadMessage = null;
        } else if (mUploadMessageX5 != null) {
            mUploadMessageX5.onReceiveValue(TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)));
            mUploadMessageX5 = null;
        } else if (mUploadMessageAboveLX5 != null) {
            mUploadMessageAboveLX5.onReceiveValue(TextUtils.isEmpty(path) ? null : new Uri[]{Uri.fromFile(new File(path))});
            mUploadMessageAboveLX5 = null;
        }
    }

    public void doMultiChosserResult(List<String> results) {
        if (null == results || results.size() <= 0 || (mUploadMessage == null && mUploadMessageAboveL == null
                && mUploadMessageX5 == null && mUploadMessageAboveLX5 == null)) {
            doFileChosserResultNull();
            return;
        }
        // Each result keeps its position: results[0] becomes paths[0]. An entry with an empty path
        // becomes a null element rather than being dropped, so the array length always equals
        // results.size().
        Uri[] paths = new Uri[results.size()];
        int i = 0;
        for (String originalPath : results) {
            String path = originalPath;
            try {//只针对图片进行处理
                Bitmap bitmap = ImageUtil.decodeSampledBitmap(originalPath, MAX_REQWIDTH, MAX_REQHEIGHT);
                if (null != bitmap) {//表面H5端选择的是图片
                    path = ImageUtil.saveImage(bitmap, DIRECTORYPATH, MAX_SIZE);
                }
            } catch (Exception e) {
            }
            paths[i++] = TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
        }
        // Unlike the single-file case, both Uri-array callbacks receive the array when both are
        // pending. The single-Uri callbacks are neither called nor cleared here.
        if (mUploadMessageAboveL != null) {
            mUploadMessageAboveL.onReceiveValue(paths);
            mUploadMessageAboveL = null;
        }
        if (mUploadMessageAboveLX5 != null) {
            mUploadMessageAboveLX5.onReceiveValue(paths);
            mUploadMessageAboveLX5 = null;
        }
    }
}
