package com.aldelin.appcloud.h5container.sdk.containerview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.helper.UrlInterceptor;
import com.aldelin.appcloud.h5container.sdk.model.MyWebResourceResponse;
import com.aldelin.appcloud.h5container.sdk.preload.H5PreLoadHelper;
import com.aldelin.appcloud.h5container.sdk.utils.H5LocalResourceHelper;

/**
 * The system WebView's client of the container: installed H5 app files are served from disk
 * through UrlInterceptor, and special links (tel:, sms:, ...) go to UrlInterceptor.handleUrl.
 */
public class ContainerWebViewClient extends WebViewClient {

    private WebResourceResponse resolve(final WebView view, String url) {
        MyWebResourceResponse resp = UrlInterceptor.resolveResource(Uri.decode(url), new UrlInterceptor.RemoteUrlCallback() {
            @Override
            public void onLoadRemotUrl(final String remoteUrl) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.stopLoading();
                        view.loadUrl(remoteUrl);
                    }
                });
            }
        });
        return resp == null ? null : new WebResourceResponse(resp.getMimeType(), resp.getEncoding(), resp.getData());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return resolve(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return resolve(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String webUrl) {
        return UrlInterceptor.handleUrl(view.getContext(), webUrl, new UrlInterceptor.ShouldLoadUrlCallback() {
            @Override
            public void onShoudLoadUrl() {
                view.loadUrl(webUrl);
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        H5ContainerManager.getInstance().showWaiting(view.getContext());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        H5ContainerManager.getInstance().hideWaiting(view.getContext().getClass().getName());
        H5LocalResourceHelper.checkHost(url);
        H5PreLoadHelper.preloadFinished = true;
        if (H5PreLoadHelper.getOnPreLoadCallBack() != null) {
            if (!H5PreLoadHelper.preloadTimeout) {
                H5PreLoadHelper.getOnPreLoadCallBack().onPreLoadFinish();
            } else {
                H5PreLoadHelper.preloadTimeout = false;
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        H5ContainerManager.getInstance().hideWaiting(view.getContext().getClass().getName());
        if (H5PreLoadHelper.getOnPreLoadCallBack() != null) {
            H5PreLoadHelper.getOnPreLoadCallBack().onPreLoadError(errorCode, description, failingUrl);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (H5PreLoadHelper.clearHistory) {
            view.clearHistory();
            H5PreLoadHelper.clearHistory = false;
        }
    }
}
