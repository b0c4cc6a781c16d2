/*
 * Requests a captcha and checks a user's answer against the user-center gateway. Each method
 * builds a JSON request body, posts it to its endpoint under the configured gateway host and emits
 * the CaptchaInfo from the reply. Neither call sends an access token. mCaptchaApi must be assigned
 * with setCaptchaApi before use.
 */
package com.aldelin.pat.user.providers.bll.interactor.login;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.pat.bean.CaptchaInfo;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.CaptchaApi;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CaptchaInteractor extends BaseInteractor {

    @Api
    private CaptchaApi mCaptchaApi;

    public void setCaptchaApi(CaptchaApi captchaApi) {
        mCaptchaApi = captchaApi;
    }

    /**
     * Sends only captchaType, and the CaptchaInfo that comes back is emitted unchanged.
     */
    public Observable<CaptchaInfo> requestCaptchaInfo(String captchaType) {
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/getCaptcha";
        JSONObject paraJsonObject = new JSONObject();
        paraJsonObject.put("captchaType", captchaType);
        RequestBody paraBody = RequestBody.create(paraJsonObject.toString(),
                MediaType.parse("application/json"));
        // The map step returns its input as is, so it does not alter the value or the stream.
        return mCaptchaApi.getCaptchaInfo(url, paraBody)
                .map(new Function<CaptchaInfo, CaptchaInfo>() {
                    @Override
                    public CaptchaInfo apply(CaptchaInfo captchaInfo) {
                        return captchaInfo;
                    }
                });
    }

    /**
     * Sends the captcha type, the pointJson answer and the token together for the server to judge.
     * pointJson goes in as a string value, not as nested JSON.
     */
    public Observable<CaptchaInfo> checkCaptchaInfo(String captchaType, String pointJson, String token) {
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/checkCaptcha";
        JSONObject paraJsonObject = new JSONObject();
        paraJsonObject.put("captchaType", captchaType);
        paraJsonObject.put("pointJson", pointJson);
        paraJsonObject.put("token", token);
        RequestBody paraBody = RequestBody.create(paraJsonObject.toString(),
                MediaType.parse("application/json"));

        // As in requestCaptchaInfo, the map passes the server's CaptchaInfo through untouched.
        return mCaptchaApi.checkCaptcha(url, paraBody)
                .map(new Function<CaptchaInfo, CaptchaInfo>() {
                    @Override
                    public CaptchaInfo apply(CaptchaInfo captchaInfo) {

                        return captchaInfo;
                    }
                });
    }
}
