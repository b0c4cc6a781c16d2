/*
 * Builds JSON request bodies for two IM server calls: one queries the online status of a contact
 * list, the other fetches a token for one user. Each body is sent through the @Api field. Each URL
 * is the configured IM base URL plus a fixed path, read at call time, so a server change applies
 * to the next request. Both returned Observables subscribe on the IO scheduler.
 */
package com.aldelin.pat.im.interactor;

import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.pat.common.ApiConstant;
import com.aldelin.pat.im.api.IMApi;
import com.aldelin.pat.im.bean.LoginBean;
import com.aldelin.pat.im.bean.Optional;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMInteractor extends BaseInteractor {
    /**
     * Not assigned in this class; it must be set before either request method runs.
     */
    @Api
    IMApi mIMApi;

    /**
     * 查询用户在线状态
     */
    public Observable<Optional<String>> requestUserConnection(List<TQimContacts> userInfoList) {

        // Each contact becomes {userChatId, nickName, faceUrl}; an empty list still sends
        // personList as an empty array.
        final JSONArray userJsonArray = new JSONArray();

        for (TQimContacts imUserInfoModel : userInfoList) {
            final Map<String, Object> userMap = new HashMap<>();
            userMap.put("userChatId", imUserInfoModel.getId());
            userMap.put("nickName", imUserInfoModel.getName());
            userMap.put("faceUrl", imUserInfoModel.getAvatarUrl());
            final JSONObject json = new JSONObject(userMap);
            userJsonArray.put(json);
        }
        final Map<String, Object> userListMap = new HashMap<>();
        userListMap.put("personList", userJsonArray);
        final JSONObject json = new JSONObject(userListMap);


        RequestBody requestBody = RequestBody.create(json.toString(), ApiConstant.MEDIA_TYPE_JSON);
        String url = ServerConfigManager.getServerConfig().getImRequestUrl() + "/user/getIMConnection";
        // The raw response string is wrapped in Optional before it reaches subscribers.
        return mIMApi.userConnection(url, requestBody).subscribeOn(Schedulers.io())
                .map(Optional::new);

    }


    /**
     * im获取token
     */
    public Observable<LoginBean> requestGetToken(String userId) {

        final Map<String, Object> userListMap = new HashMap<>();
        userListMap.put("chatUserId", userId);
        // platformID is always sent as the integer 2 alongside the chat user id.
        userListMap.put("platformID", 2);
        final JSONObject json = new JSONObject(userListMap);

        RequestBody requestBody = RequestBody.create(json.toString(), ApiConstant.MEDIA_TYPE_JSON);
        String url = ServerConfigManager.getServerConfig().getImRequestUrl() + "/user/getToken";
        return mIMApi.getToken(url, requestBody).subscribeOn(Schedulers.io());

    }


}
