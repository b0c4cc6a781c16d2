/*
 * Mirrors the page's title bar calls into a cache entry keyed by the preloaded webview's current
 * URL, after first running the base class handling for each call. Each of the four setters posts a
 * task to the UI thread. The task fetches the cached TitleBarInfo for that URL, or creates one,
 * overwrites only the fields its call covers, and stores it back with addOrUpdateTitleBar. When
 * there is no preloaded webview nothing is cached, and a bad parameter is logged rather than
 * thrown.
 */
package com.aldelin.pat.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.aldelin.appcloud.h5container.ability.utils.UiThreadUtil;
import com.aldelin.appcloud.h5container.sdk.expand.SupportApi;
import com.aldelin.appcloud.h5container.sdk.expand.SupportHandler;
import com.aldelin.appcloud.h5container.sdk.preload.H5PreLoadHelper;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.h5.preload.H5PreLoadTitleInfoCache;
import com.aldelin.pat.h5.preload.TitleBarInfo;

import org.json.JSONObject;

/**
 * Records title bar settings made by the page in the title info cache of the preloaded webview's url.
 */
public class PreloadSupportApi extends SupportApi {

    public PreloadSupportApi(Context context) {
        super(context);
    }

    /**
     * Full title bar setup: this replaces background color, title, navigation style, back button
     * flag and text color in one go.
     */
    @Override
    @JavascriptInterface
    public void setCurrentTitleBar(Object param, SupportHandler iCallBack) {
        super.setCurrentTitleBar(param, iCallBack);
        // The webview is looked up and its URL read inside the posted task, so the entry goes to
        // whatever page the preloaded webview holds when the task runs.
        UiThreadUtil.runOnUiThread(() -> {
            if (H5PreLoadHelper.getPreLoadWebview() == null) {
                return;
            }
            String url = H5PreLoadHelper.getPreLoadWebview().getUrl();
            // Reusing an existing entry keeps values set by earlier calls for the same URL, such
            // as a color set before the title.
            TitleBarInfo titleBarInfo = H5PreLoadTitleInfoCache.getInstance().getTitleBarInfo(url);
            try {
                if (titleBarInfo == null) {
                    titleBarInfo = new TitleBarInfo();
                }
                // The cast throws if param is not a JSONObject, and the catch below logs it;
                // optString without a default returns an empty string, so absent keys clear those
                // fields.
                JSONObject data = (JSONObject) param;
                titleBarInfo.backgroundColor = data.optString("navigationBarBackgroundColor");
                // Text style falls back to white when the key is missing.
                String textStyle = data.optString("navigationBarTextStyle","white");
                titleBarInfo.title = data.optString("navigationBarTitleText");
                titleBarInfo.navigationStyle = data.optString("navigationStyle");
                titleBarInfo.showNavigationBackButton = data.optBoolean("navigationBackButton");
                // Example: "black" gives #000000, while "white", a missing key or any other value
                // such as "dark" gives #FFFFFF.
                if ("black".equals(textStyle)) {
                    titleBarInfo.textColor = "#000000";
                } else if ("white".equals(textStyle)) {
                    titleBarInfo.textColor = "#FFFFFF";
                } else {
                    titleBarInfo.textColor = "#FFFFFF";
                }
                H5PreLoadTitleInfoCache.getInstance().addOrUpdateTitleBar(url, titleBarInfo);
            } catch (Exception e) {
                TQLogUtils.e(e);
            }
        });
    }

    /**
     * Only the title field changes here; an absent "title" key stores an empty string, and the
     * other cached fields stay as they were.
     */
    @Override
    @JavascriptInterface
    public void setCurrentTitleBarTitle(Object param, SupportHandler iCallBack) {
        super.setCurrentTitleBarTitle(param, iCallBack);
        UiThreadUtil.runOnUiThread(() -> {
            if (H5PreLoadHelper.getPreLoadWebview() == null) {
                return;
            }
            String url = H5PreLoadHelper.getPreLoadWebview().getUrl();
            TitleBarInfo titleBarInfo = H5PreLoadTitleInfoCache.getInstance().getTitleBarInfo(url);
            try {
                if (titleBarInfo == null) {
                    titleBarInfo = new TitleBarInfo();
                }
                JSONObject data = (JSONObject) param;
                titleBarInfo.title = data.optString("title");
                H5PreLoadTitleInfoCache.getInstance().addOrUpdateTitleBar(url, titleBarInfo);
            } catch (Exception e) {
                TQLogUtils.e(e);
            }
        });
    }

    /**
     * Colors are stored exactly as the page sends them, with none of the black/white mapping used
     * by setCurrentTitleBar; missing keys store empty strings.
     */
    @Override
    @JavascriptInterface
    public void setCurrentTitleBarColor(Object param, SupportHandler iCallBack) {
        super.setCurrentTitleBarColor(param, iCallBack);
        UiThreadUtil.runOnUiThread(() -> {
            if (H5PreLoadHelper.getPreLoadWebview() == null) {
                return;
            }
            String url = H5PreLoadHelper.getPreLoadWebview().getUrl();
            TitleBarInfo titleBarInfo = H5PreLoadTitleInfoCache.getInstance().getTitleBarInfo(url);
            try {
                if (titleBarInfo == null) {
                    titleBarInfo = new TitleBarInfo();
                }
                JSONObject data = (JSONObject) param;
                titleBarInfo.textColor = data.optString("frontColor");
                titleBarInfo.backgroundColor = data.optString("backgroundColor");
                H5PreLoadTitleInfoCache.getInstance().addOrUpdateTitleBar(url, titleBarInfo);
            } catch (Exception e) {
                TQLogUtils.e(e);
            }
        });
    }

    /**
     * Here navigationStyle defaults to "normal", whereas setCurrentTitleBar stores an empty string
     * when that key is missing; an absent navigationBackButton gives false.
     */
    @Override
    @JavascriptInterface
    public void setCurrentTitleBarStyle(Object param, SupportHandler iCallBack) {
        super.setCurrentTitleBarStyle(param, iCallBack);
        UiThreadUtil.runOnUiThread(() -> {
            if (H5PreLoadHelper.getPreLoadWebview() == null) {
                return;
            }
            String url = H5PreLoadHelper.getPreLoadWebview().getUrl();
            TitleBarInfo titleBarInfo = H5PreLoadTitleInfoCache.getInstance().getTitleBarInfo(url);
            try {
                if (titleBarInfo == null) {
                    titleBarInfo = new TitleBarInfo();
                }
                JSONObject data = (JSONObject) param;
                String style = data.optString("navigationStyle","normal");
                boolean isShowBackButton = data.optBoolean("navigationBackButton");
                titleBarInfo.navigationStyle = style;
                titleBarInfo.showNavigationBackButton = isShowBackButton;
                H5PreLoadTitleInfoCache.getInstance().addOrUpdateTitleBar(url, titleBarInfo);
            } catch (Exception e) {
                TQLogUtils.e(e);
            }
        });
    }
}
