package com.aldelin.appcloud.h5container.ability.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.model.ShareInfo;

import java.io.File;

/**
 * Shares text or a file with the system share sheet, or straight to DingTalk or WeChat when the
 * share type names one. The page hears "success" once the share screen is open.
 */
public class ShareUtils {
    private static final ShareUtils INSTANCE = new ShareUtils();

    public static ShareUtils getInstance() {
        return INSTANCE;
    }

    public void shareAbility(Context context, ShareInfo shareInfo, OnMessagePostListener handler) {
        Intent send = new Intent(Intent.ACTION_SEND);
        boolean isFile = ShareInfo.FILE_TYPE.equals(shareInfo.contentType) || !TextUtils.isEmpty(shareInfo.path);
        if (isFile) {
            File file = new File(shareInfo.path == null ? "" : shareInfo.path);
            if (!file.isFile()) {
                handler.onFailed("file not found: " + shareInfo.path);
                return;
            }
            Uri uri = TextUtils.isEmpty(ProviderUtil.getAuthorities()) ? Uri.fromFile(file)
                    : FileProvider.getUriForFile(context, ProviderUtil.getAuthorities(), file);
            send.setType(FileTypeUtils.getMIMEType(file.getName()));
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, shareInfo.content == null ? "" : shareInfo.content);
        }
        Intent intent;
        if (ShareInfo.DINGTALK_TYPE.equals(shareInfo.shareType)) {
            intent = send.setPackage("com.alibaba.android.rimet");
        } else if (ShareInfo.WECHAT_TYPE.equals(shareInfo.shareType)) {
            intent = send.setPackage("com.tencent.mm");
        } else {
            intent = Intent.createChooser(send, null);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            handler.onResult("success");
        } catch (Exception e) {
            handler.onFailed("no app to share with: " + e.getMessage());
        }
    }
}
