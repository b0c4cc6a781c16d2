/*
 * A system WebView container built on DWebView. The constructor wires the container's client,
 * chrome client, download listener and two JavaScript bridge objects, tags the user agent and adds
 * chrome resources. While attached to a window, it listens on the event bus for the LoadUrlEvent
 * that ContainerInterface.gotoUrl posts. Destroying it tells H5ContainerManager the app closed.
 */
package com.aldelin.appcloud.h5container.sdk.containerview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.eventbus.LoadUrlEvent;
import com.aldelin.appcloud.h5container.sdk.expand.SupportApi;
import com.aldelin.appcloud.h5container.sdk.handler.ContainerInterface;
import com.aldelin.appcloud.h5container.sdk.utils.WebViewResourceHelper;
import com.aldelin.appcloud.h5container.sdk.view.TopTitleView;
import com.aldelin.appcloud.h5container.sdk.webview.dsbridge.DWebView;
import com.aldelin.appcloud.lib.common.eventbus.EventDispatchManager;

import org.greenrobot.eventbus.Subscribe;

public class H5ContainerWebview extends DWebView {

    /**
     * Kept so setTitleBar can forward the title bar after construction; it is null only before
     * initWebView runs.
     */
    ContainerWebChromeClient mContainerWebChromeClient;

    public H5ContainerWebview(Context context) {
        this(context, null);
    }

    public H5ContainerWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
        WebViewResourceHelper.addChromeResourceIfNeeded(context);
    }

    public void setTitleBar(TopTitleView title) {
        if (mContainerWebChromeClient != null) {
            mContainerWebChromeClient.setTitleBar(title);
        }
    }

    private void initWebView() {
        // ContainerInterface is registered with no namespace, and SupportApi is registered under
        // "support".
        addJavascriptObject(new ContainerInterface(), null);
        setWebViewClient(new ContainerWebViewClient());
        mContainerWebChromeClient = new ContainerWebChromeClient();
        setWebChromeClient(mContainerWebChromeClient);
        setDownloadListener(new ContainerDownloadListener(getContext()));
        addJavascriptObject(new SupportApi(getContext()), "support");
        // The page sees the engine's default user agent followed by the " TqH5Container/1.0"
        // token.
        getSettings().setUserAgentString(getUserAgentEx());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode allows some HTTP subresources on HTTPS pages.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
    }

    public String getUserAgentEx() {
        WebSettings ws = getSettings();
        return ws.getUserAgentString()
                + " TqH5Container/1.0";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached, so only containers in a window
        // receive gotoUrl events, and a detached view leaves the bus.
        EventDispatchManager.instance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventDispatchManager.instance().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The page's gotoUrl: the container on screen loads the URL.
     */
    @Subscribe
    public void onLoadUrlEvent(LoadUrlEvent event) {
        loadUrl(event.url);
    }

    @Override
    public void destroy() {
        super.destroy();
        H5ContainerManager.getInstance().onCloseApp();
    }

}
