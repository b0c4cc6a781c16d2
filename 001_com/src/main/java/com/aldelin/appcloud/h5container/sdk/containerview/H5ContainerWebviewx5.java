/*
 * The X5 counterpart of H5ContainerWebview. The constructor installs ContainerWebViewClient4X5,
 * the X5 chrome client and download listener, the same two bridge objects and the same user-agent
 * token, then adds chrome resources. This class has no event-bus subscription and no API-level
 * settings. Destroying it likewise reports the app closing to H5ContainerManager.
 */
package com.aldelin.appcloud.h5container.sdk.containerview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.expand.SupportApi;
import com.aldelin.appcloud.h5container.sdk.handler.ContainerInterface;
import com.aldelin.appcloud.h5container.sdk.utils.WebViewResourceHelper;
import com.aldelin.appcloud.h5container.sdk.view.TopTitleView;
import com.aldelin.appcloud.h5container.sdk.webview.dsbridge.DWebViewX5;

public class H5ContainerWebviewx5 extends DWebViewX5 {

    /**
     * Held so setTitleBar can forward the title bar; it is set during construction.
     */
    ContainerWebChromeClient4X5 mContainerWebChromeClient;

    public H5ContainerWebviewx5(Context context) {
        this(context, null);
    }

    public H5ContainerWebviewx5(Context context, AttributeSet attrs) {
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
        addJavascriptObject(new ContainerInterface(), null);
        setWebViewClient(new ContainerWebViewClient4X5());
        mContainerWebChromeClient = new ContainerWebChromeClient4X5();
        setWebChromeClient(mContainerWebChromeClient);
        setDownloadListener(new ContainerDownloadListener4X5(getContext()));
        addJavascriptObject(new SupportApi(getContext()), "support");
        getSettings().setUserAgentString(getUserAgentEx());
    }

    public String getUserAgentEx() {
        WebSettings ws = getSettings();
        return ws.getUserAgentString()
                + " TqH5Container/1.0";
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after super.destroy(), so the manager hears of the close only once the engine has
        // been torn down.
        H5ContainerManager.getInstance().onCloseApp();
    }
}
