/*
 * Sends the main screen's network calls and returns them as RxJava Observables. Requests go
 * through the two @Api interfaces, or through a MainApi handed to setMainApi. Most addresses are
 * the gateway host from ServerConfigManager plus a fixed path, sent with the access token stored
 * in UserRepository. updateUserInfo parses a user from JSON, sends part of it, and stores the
 * parsed user locally once the server responds.
 */
package com.aldelin.pat.user.providers.bll.interactor.main;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.bean.MessageInfo;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.MainApi;
import com.aldelin.pat.user.providers.dal.http.UserApi;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainInteractor extends BaseInteractor {

    @Api
    private MainApi mainApi;
    @Api
    private UserApi mUserApi;


    public void setMainApi(MainApi mainApi) {
        this.mainApi = mainApi;
    }


    /**
     * The url is passed through unchanged, so the caller must build the full address.
     */
    public Observable<String> register(String url) {
        return mainApi.registerAccid(url);
    }

    public Observable<MessageInfo> requestMsgConfig() {
        String gateWayUrl = ServerConfigManager.getServerConfig().getGateWayHostUrl();
        String url = gateWayUrl + "/gridcloud-goveoffice/messageConfigResource/getConfig";
        String type = ServerConfigManager.getServerConfig().getVoipMessageApi();
        String token = UserRepository.getAccessToken();
        // The map is an identity step, so each response item is passed on as received.
        return mainApi.getMsgConfig(url, token, type).map(data -> data);
    }

    public Observable<String> updateUserInfo(String userVO) {
        User user = (new Gson()).fromJson(userVO, User.class);
        JSONObject jsonObject = new JSONObject();
        // switchUser and resetPwd are always false, so the call only edits profile fields, and the
        // user's work telephone goes out under the key "telephone".
        jsonObject.put("switchUser", false);
        jsonObject.put("resetPwd", false);
        jsonObject.put("mobile", user.getMobile());
        jsonObject.put("id", user.getId());
        jsonObject.put("name", user.getName());
        jsonObject.put("telephone", user.getWorkTel());
        jsonObject.put("email", user.getEmail());
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json"));
        String urlUserInfo =
                ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/userManage/modifyUser";
        // The save runs inside map, so it happens only when a response arrives; a failed request
        // leaves the stored user as it was. The whole parsed object is saved, not just the fields
        // that were sent.
        return mUserApi.updateUserInfo(urlUserInfo, UserRepository.getAccessToken(), requestBody).map(data -> {
            UserRepository.saveUser(user);
            return data;
        });
    }
}
