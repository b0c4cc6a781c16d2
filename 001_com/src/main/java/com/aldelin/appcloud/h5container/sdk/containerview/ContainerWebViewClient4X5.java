/*
 * Routes an X5 WebView's loading events into the H5 container. Resource requests and navigations
 * go through UrlInterceptor, while page start and error show and hide the container's waiting
 * indicator. Page finish records the host, requests runtime permissions and reports preload
 * completion. Preload state lives in static fields on H5PreLoadHelper: onPageFinished sets
 * preloadFinished and consumes preloadTimeout, and doUpdateVisitedHistory consumes clearHistory,
 * so each flag acts once.
 */
package com.aldelin.appcloud.h5container.sdk.containerview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.aldelin.appcloud.h5container.ability.utils.UiThreadUtil;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.helper.UrlInterceptor;
import com.aldelin.appcloud.h5container.sdk.model.MyWebResourceResponse;
import com.aldelin.appcloud.h5container.sdk.preload.H5PreLoadHelper;
import com.aldelin.appcloud.h5container.sdk.utils.H5LocalResourceHelper;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;

public class ContainerWebViewClient4X5 extends WebViewClient {

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        String webUrl = request.getUrl().toString();

        // Percent-escapes are decoded before lookup, so a request for a%20b.js is resolved as "a
        // b.js" and UrlInterceptor matches on the decoded form.
        webUrl = Uri.decode(webUrl);

        // When the interceptor decides the URL must come from a remote address, this callback
        // loads that address in this view and then stops loading.
        final MyWebResourceResponse resp = UrlInterceptor.resolveResource(webUrl, new UrlInterceptor.RemoteUrlCallback() {
            @Override
            public void onLoadRemotUrl(String remotUrl) {
                view.loadUrl(remotUrl);
                view.stopLoading();
            }
        });
        // A null result means no local resource matched, and returning null lets the engine fetch
        // the request itself.
        if (resp == null) {
            return null;
        }
        return new WebResourceResponse(resp.getMimeType(), resp.getEncoding(), resp.getData());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        // Same path as the request-based overload, for engine versions that supply only the URL
        // string.
        String webUrl = Uri.decode(url);

        final MyWebResourceResponse resp = UrlInterceptor.resolveResource(webUrl, new UrlInterceptor.RemoteUrlCallback() {
            @Override
            public void onLoadRemotUrl(String remotUrl) {
                view.loadUrl(remotUrl);
                view.stopLoading();
            }
        });
        if (resp == null) {
            return null;
        }
        return new WebResourceResponse(resp.getMimeType(), resp.getEncoding(), resp.getData());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToastUtils.showShortToast("网页加载失败,请稍后重试");
        // The waiting indicator is keyed by the host activity's class name, which pairs with the
        // context passed to showWaiting in onPageStarted.
        H5ContainerManager.getInstance().hideWaiting(view.getContext().getClass().getName());
        // Preload callers get the engine's error code, description and failing URL.
        if(H5PreLoadHelper.getOnPreLoadCallBack()!=null){
            H5PreLoadHelper.getOnPreLoadCallBack().onPreLoadError(errorCode,description,failingUrl);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        H5ContainerManager.getInstance().showWaiting(view.getContext());
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        // When no host is stored yet, the finished URL supplies it. Afterwards the host is checked
        // against the current back/forward entry, which is read on the UI thread.
        if (!H5LocalResourceHelper.hasHost()) {
            H5LocalResourceHelper.checkHost(url);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view.copyBackForwardList() != null && view.copyBackForwardList().getCurrentItem() != null) {
                        H5LocalResourceHelper.checkHost(view.copyBackForwardList().getCurrentItem().getUrl());
                    }
                }
            });
        }

        if (H5Util.getCurrentActivity() != null) {
            // Requests storage, camera and location together, with request code 11, when a check
            // fails. The storage and camera checks apply only from API 23, while the location
            // check runs on every version, so on API 22 with location granted nothing is
            // requested.
            if ((Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(H5Util.getCurrentActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(H5Util.getCurrentActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) || ContextCompat.checkSelfPermission(H5Util.getCurrentActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(H5Util.getCurrentActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 11);
            }
        }

        // Marks the preload complete before notifying. If the preload already timed out, no finish
        // callback is sent and the timeout flag is cleared for the next load.
        H5PreLoadHelper.preloadFinished = true;
        if (H5PreLoadHelper.getOnPreLoadCallBack()!=null){
            if(!H5PreLoadHelper.preloadTimeout){
                H5PreLoadHelper.getOnPreLoadCallBack().onPreLoadFinish();
            } else{
              //重置
                H5PreLoadHelper.preloadTimeout=false;
            }
        }

    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // clearHistory acts once: the next recorded navigation wipes the history and resets the
        // flag, so later pages keep their history.
        if(H5PreLoadHelper.clearHistory){
            view.clearHistory();
            H5PreLoadHelper.clearHistory=false;
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // Any SSL error cancels the load after the default handling runs.
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String webUrl) {
        // UrlInterceptor decides whether the container takes over the URL and returns the boolean
        // given to the engine. When the URL should load here, the callback loads it in this same
        // view.
        return UrlInterceptor.handleUrl(view.getContext(), webUrl, new UrlInterceptor.ShouldLoadUrlCallback() {
            @Override
            public void onShoudLoadUrl() {
                view.loadUrl(webUrl);
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
        // Same handling as the string overload, using the request's URL.
        final String webUrl = request.getUrl().toString();

        return UrlInterceptor.handleUrl(view.getContext(), webUrl, new UrlInterceptor.ShouldLoadUrlCallback() {
            @Override
            public void onShoudLoadUrl() {
                view.loadUrl(webUrl);
            }
        });
    }

}
