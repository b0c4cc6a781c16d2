package com.aldelin.appcloud.h5container.sdk.containerview;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.aldelin.appcloud.h5container.sdk.H5FileChooser;
import com.aldelin.appcloud.h5container.sdk.view.TopTitleView;

/**
 * Shows the page title in the container's title bar and answers the page's file inputs through
 * H5FileChooser.
 */
public class ContainerWebChromeClient extends WebChromeClient {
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
