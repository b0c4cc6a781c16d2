/*
 * Hosts a web page in an H5 container webview inside a fragment and passes native results back to
 * the page's JavaScript. The address comes from the "url" argument. setupViews finds the toolbar
 * and webview, turns off saved passwords and form data, registers two JavaScript objects and then
 * loads makeUrl(), which subclasses can override. Pause and resume are passed on to the webview,
 * and permission results go to the H5 permission helper. Activity results with request codes 1001
 * and 1002 become calls to JavaScript functions on the page.
 */
package com.aldelin.pat.mvp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;
import com.aldelin.appcloud.h5container.sdk.permission.H5AbilityPermissionHelper;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.common.H5JsInterface;
import com.aldelin.pat.common.JsApi;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseH5Fragment extends BaseFragment{
    private static final String TAG = "baseH5Fragment";

    protected String mUrl;
    protected H5ContainerWebview mWebview;
    private H5JsInterface mH5JsInterface;

    protected Toolbar mToolbar;
    protected TextView mTvToolBarTitleNew;

    /**
     * Packs a native result into a JSON object with code, msg and an optional data field, then
     * calls the page's onNativeActivityResult with it as a JavaScript literal. For example, code
     * 200 with no extra gives onNativeActivityResult({"code":200,"msg":...}). A JSONException is
     * logged and nothing reaches the page.
     */
    private H5JsInterface.OnNativeActivityListener nativeActivityListener = new H5JsInterface.OnNativeActivityListener() {
        @Override
        public void onResult(int code, String msg, JSONObject extra) {
            try {
                JSONObject resultInfo = new JSONObject();
                resultInfo.put("code", code);
                resultInfo.put("msg", msg);
                if (extra != null) {
                    resultInfo.put("data", extra);
                }
                mWebview.loadUrl("javascript:onNativeActivityResult(" + resultInfo.toString() + ")");
            } catch (JSONException e) {
                TQLogUtils.e(TAG, e);
            }
        }

        @Override
        public void goBack() {

        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void saveImage(String url) {

        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_container_h5;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // A missing "url" argument becomes the empty string; arguments must not be null here,
        // since getString is called on it directly.
        mUrl = arguments.getString("url", "");
    }

    @Override
    protected void setupViews() {
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mTvToolBarTitleNew = (TextView) findViewById(R.id.tv_tool_bar_title);
        mWebview = (H5ContainerWebview) findViewById(R.id.webView);
        // When the layout has no webview, no settings, JavaScript objects or page load are
        // applied.
        if (mWebview != null) {

            // Settings and JavaScript objects are applied before loadUrl so the first page already
            // sees them.
            setConfig();
            addJsInterface();
            mWebview.loadUrl(makeUrl());
        }
    }

    /**
     * Hook for subclasses that need to change the address; by default mUrl is loaded unchanged.
     */
    protected String makeUrl() {
        return mUrl;
    }

    private void setConfig() {
        WebSettings settings = mWebview.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
    }

    private void addJsInterface() {
        // JsApi is registered through the container's addJavascriptObject under
        // basicInfoInterface, apart from the standard addJavascriptInterface call below.
        mWebview.addJavascriptObject(new JsApi(), "basicInfoInterface");

        // 添加JSInterface接口
        mH5JsInterface = new H5JsInterface(getActivity());
        mWebview.addJavascriptInterface(mH5JsInterface, "jsCallJava");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The waiting indicator is keyed by the runtime class name, so each subclass hides its own
        // key.
        H5ContainerManager.getInstance().hideWaiting(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //将三方权限申请转到H5框架中回调
        H5AbilityPermissionHelper.getInstance().onRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * 外部结果回调函数，回调信息传递给webview以便进一步处理。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1001 with RESULT_OK, every intent extra is copied into JSON and sent to
        // the page with code 200 and the success string.
        if (Activity.RESULT_OK == resultCode) {
            if (1001 == requestCode) {
                JSONObject obj = fillExtraData(data);
                nativeActivityListener.onResult(200, getString(R.string.return_suc_tip), obj);
            }
        }
        // For 1002 with RESULT_OK, the page's onRiverNativeActivityResult is called with no
        // arguments; other codes and non-OK results send nothing to the page but still reach
        // super.
        if (Activity.RESULT_OK == resultCode) {
            if (1002 == requestCode) {
                if (mWebview != null) {
                    mWebview.loadUrl("javascript:onRiverNativeActivityResult()");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 构造额外的参数
     */
    private JSONObject fillExtraData(Intent data) {
        // Returns null for a null intent, for missing extras, or when any put throws, so the page
        // then gets no data field; extras {id=5} become {"id":5}.
        try {
            if (data == null) {
                return null;
            }
            Bundle extras = data.getExtras();
            if (extras == null) {
                return null;
            }
            Set<String> extraSet = extras.keySet();
            JSONObject obj = new JSONObject();
            for (String key : extraSet) {
                obj.put(key, extras.get(key));
            }
            return obj;
        } catch (Exception e) {
            TQLogUtils.e(TAG, e);
            return null;
        }
    }
}
