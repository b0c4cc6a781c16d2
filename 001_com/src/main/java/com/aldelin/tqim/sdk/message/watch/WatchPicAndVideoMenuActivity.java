package com.aldelin.tqim.sdk.message.watch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.common.util.file.AttachmentStore;
import com.aldelin.tqim.sdk.common.util.file.FileUtil;
import com.aldelin.tqim.sdk.common.util.storage.StorageUtil;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;

import io.openim.android.sdk.models.Message;

/**
 * The menu of the picture viewer: save the picture to the phone's pictures.
 */
public class WatchPicAndVideoMenuActivity extends Activity {
    public static void startActivity(Activity activity, Message message) {
        activity.startActivity(new Intent(activity, WatchPicAndVideoMenuActivity.class).putExtra("message", message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Message message = (Message) getIntent().getSerializableExtra("message");
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.tqim_save_to_device)}, (d, which) -> save(message))
                .setOnDismissListener(d -> finish())
                .show();
    }

    private void save(Message message) {
        String path = AttachmentHelper.getPath(message);
        String dst = StorageUtil.getSystemImagePath() + FileUtil.getFileName(path);
        if (AttachmentStore.isFileExist(path) && AttachmentStore.copy(path, dst) >= 0) {
            ToastHelper.showToast(this, getString(R.string.tqim_picture_save_to) + dst);
        } else {
            ToastHelper.showToast(this, R.string.tqim_picture_save_fail);
        }
    }
}
