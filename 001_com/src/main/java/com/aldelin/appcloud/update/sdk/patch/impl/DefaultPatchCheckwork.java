/*
 * Default patch check worker. getEntity builds a POST request to the configured dispatch URL, and
 * parse turns the JSON reply into a TqUpdate. A server error message or a non-zero code is
 * reported through errorTip or noUpdate. These are posted to the main thread through a shared
 * main-looper Handler, and both hooks are empty here, so a subclass must override them to react.
 */
package com.aldelin.appcloud.update.sdk.patch.impl;

import android.os.Handler;
import android.os.Looper;

import com.aldelin.appcloud.library.deviceutils.CheckNullUtil;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.update.sdk.custom.BaseCheckWorker;
import com.aldelin.appcloud.update.sdk.model.TqUpdate;
import com.aldelin.appcloud.update.sdk.patch.PatchUpgradeConfig;
import com.aldelin.appcloud.update.sdk.util.StringUtil;

import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;

public class DefaultPatchCheckwork extends BaseCheckWorker {

    /**
     * Bound to the main looper, so errorTip and noUpdate run on the UI thread whatever thread
     * parse runs on.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    @Override
    public Update parse(String response) throws Exception {
        TqUpdate update = new TqUpdate();
        try {
            JSONObject jb = new JSONObject(response);
            int ret = jb.getInt("code");
            switch (ret) {
                case 0:
                    JSONObject data = null;
                    try {
                        if (jb.isNull("data")) {
                            return update;
                        }
                        data = jb.getJSONObject("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return update;
                    }

                    if (data == null) {
                        return update;
                    }
                    final String errorMsg = data.optString("errorMsg");
                    // An empty errorMsg, or the literal text "null", counts as no error.
                    if (StringUtil.isEmpty(errorMsg) || "null".equals(errorMsg)) {
                        update.setUpdateUrl(data.optString("updateUrl"));
                        update.setVersionCode(data.optInt("versionCode"));
                        update.setVersionName(data.optString("versionName"));
                        update.setUpdateContent(data.optString("updateContent"));
                        update.setAreaCode(data.optString("areaCode"));
                        String md5 = data.optString("md5", "");
                        // A "null" value in any letter case becomes a real null MD5.
                        if (md5 != null && md5.toLowerCase().equals("null")) {
                            md5 = null;
                        }
                        update.setMd5(md5);
                        update.setForced(data.optBoolean("forced", false));
                        update.setIgnore(data.optBoolean("ignore", false));
                        return update;
                    } else {
                        sHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                errorTip(errorMsg);
                            }
                        });

                    }

                    break;
                default:
                    // Any code other than 0 posts noUpdate and returns the empty TqUpdate.
                    sHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            noUpdate();
                        }
                    });
                    break;
            }
        } catch (Throwable e) {
        }
        return update;
    }

    @Override
    public CheckEntity getEntity() {
        // With no dispatch URL set, the problem is logged and a null entity is returned instead of
        // a request.
        String url = PatchUpgradeConfig.getInstance().getDispatchUrl();
        if (CheckNullUtil.isEmpty(url)) {
            DeviceLog.e("", new Exception("You must set checkerUrl by AppUpgradeConfig.setDispatchUrl(url) first!"));
            return null;
        }
        CheckEntity mCheckEntity = new CheckEntity();
        mCheckEntity.setUrl(url);
        mCheckEntity.setMethod("POST");
        return mCheckEntity;
    }


    /**
     * Empty hook, meant to be overridden.
     */
    @Override
    public void noUpdate() {

    }

    @Override
    public void errorTip(String errmsg) {

    }

}
