/*
 * Turns the update server's JSON reply into a TqUpdate and reports the outcomes that carry no
 * update. parse reads a status code and a data object. On success with no error message it copies
 * the version fields. Otherwise it sends the case to errorTip or noUpdate through a handler bound
 * to the main looper, so toasts and UI work run on the UI thread even when parsing does not.
 * noUpdate always posts an EventNoUpdate on EventBus, but the inherited no-update handling runs
 * only after setShowTips(true).
 */
package com.aldelin.pat.replugin.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.aldelin.appcloud.plugin.sdk.util.StringUtil;
import com.aldelin.appcloud.update.sdk.impl.DefaultAppCheckwork;
import com.aldelin.appcloud.update.sdk.model.TqUpdate;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.App;
import com.aldelin.pat.eventbus.EventNoUpdate;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.model.Update;

public class AppAutoUpdateChecker extends DefaultAppCheckwork {
    private static final String DATA = "data";
    private static final String NULL = "null";
    /**
     * Static, so every checker instance shares one main-thread handler.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private boolean isShowTips;

    public void setShowTips(boolean showTips) {
        isShowTips = showTips;
    }

    @Override
    public void noUpdate() {
        if (isShowTips) {
            super.noUpdate();
        }
        EventBus.getDefault().post(new EventNoUpdate());
    }

    @Override
    public Update parse(String result) {
        // Every path returns this object, and it stays empty unless the reply is a 200 with a
        // usable data object.
        TqUpdate tqUpdate = new TqUpdate();
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code == 200) {
                JSONObject jsonObject;
                try {
                    if (object.isNull(DATA)) return tqUpdate;
                    jsonObject = object.getJSONObject(DATA);
                } catch (Exception e) {
                    TQLogUtils.e("AppAutoUpdateCheckWork", e);
                    return tqUpdate;
                }
                String errorMsg = jsonObject.optString("errorMsg");
                // An error message that is empty or the literal text "null" counts as none; for
                // example {"code":200,"data":{"errorMsg":"null","versionCode":5}} yields an update
                // with versionCode 5.
                if (StringUtil.isEmpty(errorMsg) || NULL.equals(errorMsg)) {
                    String updateUrl = jsonObject.optString("updateUrl");
                    tqUpdate.setUpdateUrl(updateUrl);
                    tqUpdate.setVersionCode(jsonObject.optInt("versionCode"));
                    tqUpdate.setVersionName(jsonObject.optString("versionName"));
                    tqUpdate.setUpdateContent(jsonObject.optString("updateContent"));
                    tqUpdate.setAreaCode(jsonObject.optString("areaCode"));
                    // the server may send the literal text "null" instead of a missing md5
                    String md5 = jsonObject.optString("md5", "");
                    // Lowercasing first means "NULL" or "Null" is also turned into null.
                    md5 = NULL.equals(md5.toLowerCase()) ? null : md5;
                    tqUpdate.setMd5(md5);
                    tqUpdate.setForced(jsonObject.optBoolean("forced", false));
                    tqUpdate.setIgnore(jsonObject.optBoolean("ignore", false));
                } else {
                    sHandler.post(() -> errorTip(errorMsg));
                }
            } else {
                // Any code other than 200 is treated as no update rather than as an error.
                sHandler.post(this::noUpdate);
            }
        } catch (Exception e) {
            // malformed response: fall through with an empty update
        }
        return tqUpdate;
    }

    @Override
    public void errorTip(String errorMsg) {
        super.errorTip(errorMsg);
        // super.errorTip runs even for an empty message; only the toast is skipped.
        if (TextUtils.isEmpty(errorMsg)) return;
        Toast.makeText(App.get(), errorMsg, Toast.LENGTH_SHORT).show();
    }
}
