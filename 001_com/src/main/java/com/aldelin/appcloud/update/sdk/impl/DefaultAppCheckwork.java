/*
 * Turns the update server's JSON reply into a TqUpdate and builds POST check requests from URLs
 * held in AppUpgradeConfig. parse returns an update object in every case: it is empty when the
 * reply reports failure, has no data or carries an error text. In the failure and error cases,
 * parse also posts noUpdate or errorTip to the main thread. Both callbacks do nothing here and are
 * left for subclasses.
 */
package com.aldelin.appcloud.update.sdk.impl;

import android.os.Handler;
import android.os.Looper;

import com.aldelin.appcloud.library.deviceutils.CheckNullUtil;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.custom.BaseCheckWorker;
import com.aldelin.appcloud.update.sdk.model.TqUpdate;
import com.aldelin.appcloud.update.sdk.util.StringUtil;

import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;

public class DefaultAppCheckwork extends BaseCheckWorker {
    /**
     * Bound to the main looper, so noUpdate and errorTip run on the UI thread whatever thread
     * parse runs on, after parse has returned.
     */
    private static Handler sHandler;

    static {
        sHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Update parse(String response) throws Exception {
        TqUpdate update = new TqUpdate();
        try {
            JSONObject object = new JSONObject(response);

            int code = object.getInt("code");

            // Any code but 200, for example 404, ends parsing with an empty update. A missing or
            // non-integer code throws and reaches the outer catch instead.
            if (code != 200) {
                sHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        DefaultAppCheckwork.this.noUpdate();
                    }
                });
                return update;
            }
            JSONObject dataObject = null;
            try {
                // isNull is true both for an absent key and for JSON null. A value that is not an
                // object makes getJSONObject throw, which leaves dataObject null.
                if (object.isNull("data")) {
                    return update;
                }
                dataObject = object.getJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dataObject == null) {
                return update;
            }
            final String errMsg = dataObject.optString("errorMsg");

            // optString gives an empty string for an absent key and the text null for a JSON null,
            // so both count as no error.
            if (!StringUtil.isEmpty(errMsg) && !"null".equals(errMsg)) {
                sHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        DefaultAppCheckwork.this.errorTip(errMsg);
                    }
                });
                return update;
            }

            // Missing keys fall back to empty strings and 0. For example, data {versionCode:5,
            // md5:"NULL"} yields versionCode 5, md5 null, forced false and ignore false.
            update.setUpdateUrl(dataObject.optString("updateUrl"));
            update.setVersionCode(dataObject.optInt("versionCode"));
            update.setVersionName(dataObject.optString("versionName"));
            update.setUpdateContent(dataObject.optString("updateContent"));
            update.setAreaCode(dataObject.optString("areaCode"));
            String md5 = dataObject.optString("md5", "");
            // Any casing of null, such as NULL, becomes a real null, so no checksum is set.
            if (md5 != null && md5.toLowerCase().equals("null")) {
                md5 = null;
            }
            update.setMd5(md5);// 此应用升级包的md5值

            /**
             * is forcedupgrade or not <br/>
             * 更新方式:  强制更新：forced = true  普通更新：forced = false
             */
            update.setForced(dataObject.optBoolean("forced", false));
            /**
             * is ignore this version or not <br/>
             * 是否忽略该版本：ignore = true    不忽略：ignore = false
             */
            update.setIgnore(dataObject.optBoolean("ignore", false));
        } catch (Throwable e) {
            // A failure partway through returns the update with whatever fields were already set.
            return update;
        }

        return update;
    }

    @Override
    public CheckEntity getEntity() {
        String url = AppUpgradeConfig.getInstance().getDispatchUrl();
        if (CheckNullUtil.isEmpty(url)) {
            DeviceLog.e("", new Exception("You must set checkerUrl by AppUpgradeConfig.setDispatchUrl(url) first!"));
            return null;
        }
        CheckEntity mCheckEntity = new CheckEntity();
        mCheckEntity.setUrl(url);
        /** Request method 检查更新的请求方式 */
        mCheckEntity.setMethod("POST");
        return mCheckEntity;
    }

    @Override
    public CheckEntity getDiffPatchEntity() {
        String url = AppUpgradeConfig.getInstance().getDiffPatchDispatchUrl();
        // Unlike getEntity, an empty diff-patch URL is not logged; null just means no patch check.
        if (CheckNullUtil.isEmpty(url)) {
            return null;
        }
        CheckEntity mCheckEntity = new CheckEntity();
        mCheckEntity.setUrl(url);
        /** Request method 检查更新的请求方式 */
        mCheckEntity.setMethod("POST");
        return mCheckEntity;

    }

    @Override
    public void noUpdate() {
        // 不提升版本 ，留作重写
    }

    @Override
    public void errorTip(String text) {
        // 提示错误信息 ，留作重写
    }

}
