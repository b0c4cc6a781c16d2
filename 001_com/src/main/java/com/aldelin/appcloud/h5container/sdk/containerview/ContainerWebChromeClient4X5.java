package com.aldelin.appcloud.h5container.sdk.containerview;

import android.net.Uri;
import android.text.TextUtils;

import com.aldelin.appcloud.h5container.sdk.H5FileChooser;
import com.aldelin.appcloud.h5container.sdk.view.TopTitleView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView's counterpart of ContainerWebChromeClient.
 */
public class ContainerWebChromeClient4X5 extends WebChromeClient {
    private TopTitleView titleBar;

    public void setTitleBar(TopTitleView titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleBar != null && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        H5FileChooser.getInstance().openFileChooser(filePathCallback, fileChooserParams);
        return true;
    }
}
