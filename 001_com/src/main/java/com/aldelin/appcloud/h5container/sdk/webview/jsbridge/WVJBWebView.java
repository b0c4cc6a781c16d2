/*
 * Bridges page JavaScript and native handlers over JSON messages. Since API 17 the page calls
 * WVJBInterface.notice, and BridgeHandler moves the call to the main looper. handleIncomingMessage
 * then either settles a ResponseCallback by responseId or dispatches to the MessageHandler
 * registered under handlerName. Replies and calls out are serialized by toJson and passed to
 * WebViewJavascriptBridge._handleMessageFromJava through executeJavascript. loadUrl calls also go
 * through BridgeHandler. The constructor runs init first, because the maps and handler other
 * methods use are created there.
 */
package com.aldelin.appcloud.h5container.sdk.webview.jsbridge;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WVJBWebView extends WebView {

    /*****************************************Variables****************************************************/

    /**
     * Web的Javascript函数调用结束后注册在Native中的ResponseCallback。
     */
    private Map<String, ResponseCallback> responseCallbacks;

    /**
     * Native供Web调用的方法Map。每个方法通过MessageHandler接口回调，返回值为ResponseCallback。
     */
    Map<String, MessageHandler> messageHandlers;
    /**
     * WebViewClient
     */
    WebViewClient webViewClient;
    /**
     * WebChromeClient
     */
    WebChromeClient chromeClient;

    /**
     * 是否alert
     */
    private boolean alertBoxEnabled;
    /**
     * 通过Javascript关闭当前页面时的回调
     */
    CloseWindowListener closeListener;

    /**
     * 默认的WebChromeClient
     */
    private WebChromeClient defaultChromeClient;
    /**
     * 默认的WebViewClient
     */
    private WebViewClient defaultWebViewClient;

    /**
     * 页面上的Javascript准备完毕前积压的来自Web的函数调用请求。
     */
    private ArrayList<BridgeMessage> pendingMessages;

    /**
     * H5页面缓存文件夹路径
     */
    private String cachePath;
    /**
     * JSBridge事件处理Handler
     */
    BridgeHandler handler;

    /**
     * 供同包的回调类发送消息
     */
    static void dispatchResponse(WVJBWebView webView, BridgeMessage message) {
        // Goes through the private sendMessage, so the message is serialized and run on the main
        // thread like any other outgoing bridge message.
        webView.sendMessage(message);
    }

    /*****************************************Public Functions**************************************************/

    /**
     * 设置是否交由默认的WVJBWebViewClient的处理Javascript交互的对话框
     */
    public void setAlertBoxDisabled(boolean disable) {
        alertBoxEnabled = !disable;
    }

    /**
     * 设置监听关闭当前页面的回调
     */
    public void setJavascriptCloseWindowListener(CloseWindowListener listener) {
        closeListener = listener;
    }

    /**
     * 供Web通过JSCall调用Native时的回调
     */
    public <T, R> void registerHandler(String handlerName, MessageHandler<T, R> handler) {
        // A null or empty name or a null handler is silently ignored; reusing a name replaces the
        // earlier handler, built-in ones included.
        if (handlerName == null || handlerName.length() == 0 || handler == null) {
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    /*****************************************Private Functions**************************************************/

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendMessage(BridgeMessage message) {
        String messageJSON = toJson(message).toString();

        // The JSON goes in as a literal argument, e.g.
        // _handleMessageFromJava({"responseId":"7","responseData":1}).
        executeJavascript(String.format("WebViewJavascriptBridge._handleMessageFromJava(%s)", messageJSON));
    }

    /**
     * 处理来自Web的Javascript函数调用请求。
     */
    private void handleIncomingMessage(String info) {
        try {
            JSONObject jo = new JSONObject(info);
            BridgeMessage message = fromJson(jo);
            // A responseId marks a reply to an earlier native call; removing the callback lets it
            // fire once, and an unknown id is dropped.
            if (message.responseId != null) {
                ResponseCallback responseCallback = responseCallbacks.remove(message.responseId);
                if (responseCallback != null) {
                    responseCallback.respond(message.responseData);
                }
            } else {
                ResponseCallback responseCallback = null;
                // A callbackId means the page waits for a reply; the WebViewResponseCallback
                // carries that id back.
                if (message.callbackId != null) {
                    final String callbackId = message.callbackId;
                    responseCallback = new WebViewResponseCallback(this, callbackId);
                }

                // An unregistered handlerName does nothing, so the page never gets a reply for it.
                MessageHandler handler = messageHandlers.get(message.handlerName);
                if (handler != null) {
                    handler.handle(message.data, responseCallback);
                }
            }
        } catch (Exception e) {
            // Parse errors and exceptions thrown by handlers are only printed, so a bad message
            // cannot crash the main-thread handler.
            e.printStackTrace();
        }
    }

    /*****************************************Private Methods**************************************************/

    private JSONObject toJson(BridgeMessage message) {
        JSONObject jo = new JSONObject();
        try {
            // Null fields are left out, so one object is either a call (handlerName, data,
            // callbackId) or a reply (responseId, responseData).
            if (message.callbackId != null)
                jo.put("callbackId", message.callbackId);
            if (message.data != null)
                jo.put("data", message.data);
            if (message.handlerName != null)
                jo.put("handlerName", message.handlerName);
            if (message.responseId != null)
                jo.put("responseId", message.responseId);
            if (message.responseData != null)
                jo.put("responseData", message.responseData);
        } catch (JSONException e) {
            // A failed put leaves the fields added before it, and that partial object is still
            // returned.
            e.printStackTrace();
        }
        return jo;
    }

    private BridgeMessage fromJson(JSONObject jo) {
        BridgeMessage message = new BridgeMessage();
        try {
            if (jo.has("callbackId"))
                message.callbackId = jo.getString("callbackId");
            if (jo.has("data"))
                message.data = jo.get("data");
            if (jo.has("handlerName"))
                message.handlerName = jo.getString("handlerName");
            if (jo.has("responseId"))
                message.responseId = jo.getString("responseId");
            if (jo.has("responseData"))
                message.responseData = jo.get("responseData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void init() {
        // The handler is created first because executeJavascript, loadUrl and notice all post to
        // it.
        handler = new BridgeHandler(getContext());
        cachePath = getContext().getFilesDir().getAbsolutePath() + "/webcache";
        responseCallbacks = new HashMap<String, ResponseCallback>();
        messageHandlers = new HashMap<String, MessageHandler>();
        pendingMessages = new ArrayList<BridgeMessage>();

        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptThirdPartyCookies(this, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(false);
        // H5ContainerConfig.allowCache picks the normal HTTP cache (LOAD_DEFAULT) or bypasses it
        // entirely (LOAD_NO_CACHE).
        if(H5ContainerConfig.allowCache) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCachePath(cachePath);
        settings.setUseWideViewPort(true);

        //默认WebChromeClient、WebViewClient设置
        super.setWebChromeClient(defaultChromeClient);
        // Calling super directly leaves chromeClient and webViewClient unset, so those fields only
        // hold clients set from outside.
        super.setWebViewClient(defaultWebViewClient);

        //JSBridge相关事件处理Handler注册
        registerHandler("_hasNativeMethod", new HasNativeMethodHandler(this));
        // The built-in handlers share the messageHandlers map, so their underscore names can be
        // replaced by registerHandler.
        registerHandler("_closePage", new ClosePageHandler(this));
        registerHandler("_disableJavascriptAlertBoxSafetyTimeout", new AlertToggleHandler(this));

        // On API 16 and below no interface is added, so the page has no channel for sending
        // messages in.
        if (Build.VERSION.SDK_INT > 16) {
            super.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void notice(String info) {
                    // WebView calls interface methods on a background thread, so the JSON is
                    // posted as what 4 to the main-looper handler.
                    Message msg = handler.obtainMessage(4, info);
                    WVJBWebView.this.handler.sendMessage(msg);
                }
            }, "WVJBInterface");
        }
    }

    /*****************************************Javascript Execution**************************************************/

    private void evaluateScript(String script) {
        // Before KitKat the script runs as a javascript: URL through super.loadUrl, which skips
        // the queuing in this class's own loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, null);
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    public void executeJavascript(String script) {
        // On the main thread the script runs at once; from any other thread it is queued as what
        // 1.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            evaluateScript(script);
        } else {
            Message msg = handler.obtainMessage(1, script);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Even main-thread calls are queued, so the load runs after bridge messages already
        // posted.
        Message msg = handler.obtainMessage(2, url);
        handler.sendMessage(msg);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The headers travel with the URL in a LoadUrlRequest, which the handler unpacks as what
        // 3.
        Message msg = handler.obtainMessage(3, new LoadUrlRequest(url, additionalHttpHeaders));
        handler.sendMessage(msg);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The client is recorded before being passed to WebView so other code can reach it through
        // chromeClient.
        this.chromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        super.setWebViewClient(client);
    }

    /*****************************************Inner Interfaces**************************************************/

    public interface ResponseCallback<T> {
        void respond(T data);
    }

    public interface MessageHandler<T, R> {
        void handle(T data, ResponseCallback<R> callback);
    }

    public interface CloseWindowListener {
        boolean onClose();
    }

    /*****************************************Inner Classes**************************************************/

    class BridgeMessage {
        Object data = null;
        String callbackId = null;
        String handlerName = null;
        String responseId = null;
        Object responseData = null;
    }

    class BridgeHandler extends Handler {
        /**
         * If the context has been collected, handleMessage drops every message, scripts and loads
         * included.
         */
        WeakReference<Context> contextRef;

        BridgeHandler(Context context) {
            super(Looper.getMainLooper());
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            // Message codes are 1 script, 2 URL, 3 URL with headers, and 4 incoming JSON; any
            // other code is ignored.
            switch (msg.what) {
                case 1:
                    evaluateScript((String) msg.obj);
                    break;
                case 2:
                    // The super call is needed here, because this class's own loadUrl would queue
                    // the request again forever.
                    WVJBWebView.super.loadUrl((String) msg.obj);
                    break;
                case 3:
                    LoadUrlRequest info = (LoadUrlRequest) msg.obj;
                    WVJBWebView.super.loadUrl(info.url, info.headers);
                    break;
                case 4:
                    handleIncomingMessage((String) msg.obj);
                    break;
            }
        }
    }

    private class LoadUrlRequest {
        String url;
        Map<String, String> headers;

        LoadUrlRequest(String url, Map<String, String> additionalHttpHeaders) {
            this.url = url;
            this.headers = additionalHttpHeaders;
        }
    }

    /*****************************************Constructors**************************************************/

    protected WVJBWebView(Context context) {
        // init runs right after the WebView constructor because it reads getContext() and
        // getSettings().
        super(context);
        init();
    }
}
