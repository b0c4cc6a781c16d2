/*
 * Fetches and updates notices for the current user as RxJava Observables. The list, details and
 * mark-all-read calls take an address built by the caller. The settings and config calls build
 * their own address from the gateway host and attach the stored access token. setNoticeConfig
 * reads the user id from UserRepository and posts it with the chosen type and status as a JSON
 * body.
 */
package com.aldelin.pat.user.providers.bll.interactor.notice;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.bean.NoticeDetailsBean;
import com.aldelin.pat.bean.NoticeListBean;
import com.aldelin.pat.bean.NoticeSettingBean;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.NoticeApi;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NoticeIteractor extends BaseInteractor {

    @Api
    private NoticeApi noticeApi;

    /**
     * Like the two methods that follow, this passes its arguments straight to NoticeApi. In
     * getNoticeDetails, page and rows are strings the caller supplies as they are.
     */
    public Observable<List<NoticeListBean>> getNoticeList(String url, String receiveId) {
        return noticeApi.getNoticeList(url, receiveId);
    }

    public Observable<NoticeDetailsBean> getNoticeDetails(String url, String receiveId,
                                                          String firstLevelId, String page, String rows) {
        return noticeApi.getNoticeDetails(url, receiveId, firstLevelId, page, rows);
    }

    public Observable<String> requestAllReadNotice(String url, String receiveId) {
        return noticeApi.requestAllReadNotice(url, receiveId);
    }

    /**
     * Unlike the three methods above, this one builds its own gateway address and supplies the
     * token, so callers pass nothing.
     */
    public Observable<List<NoticeSettingBean>> getNoticeSetting() {
        String gateWayUrl = ServerConfigManager.getServerConfig().getGateWayHostUrl();
        String url = gateWayUrl + "/gridcloud-goveoffice/systemNoticeAppResource/appStrengthNoticeConfig";
        String token = UserRepository.getAccessToken();
        return noticeApi.requestNoticeSetting(url, token);
    }

    /**
     * 设置当前用户的通知配置
     */
    public Observable<String> setNoticeConfig(int contentDetailType, int status) {
        String gateWayUrl = ServerConfigManager.getServerConfig().getGateWayHostUrl();
        String url = gateWayUrl + "/gridcloud-goveoffice/systemNotice/strength/config";
        // The id comes from the locally stored user rather than from a parameter, so the config
        // applies to whichever user is currently saved.
        long userId = UserRepository.getUserInfo().getId();

        String token = UserRepository.getAccessToken();
        // For example, setNoticeConfig(3, 1) posts one JSON object holding the stored userId,
        // contentDetailType 3 and status 1.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("contentDetailType", contentDetailType);
        jsonObject.put("status", status);
        RequestBody requestBody =RequestBody.create(jsonObject.toString(),MediaType.parse("application/json"));
        return noticeApi.requestSetNoticeConfig(url, token,requestBody);

    }


}
