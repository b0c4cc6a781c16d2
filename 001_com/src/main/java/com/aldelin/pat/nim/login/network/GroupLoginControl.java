/*
 * Fetches a login token bean from the server through the NimLoginApi service obtained from
 * NetworkClient, either by a full request URL or by an accid and regionCode pair. Both overloads
 * apply the same scheduleThread transformer, so the request runs on the IO scheduler and the
 * result is delivered on the Android main thread.
 */
package com.aldelin.pat.nim.login.network;

import com.netease.nim.avchatkit.network.NetworkClient;
import com.netease.nim.avchatkit.network.base.BaseResponse;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GroupLoginControl {

    public static Single<BaseResponse<NimBean>> getNimToken(String requestUrl) {
        NimLoginApi serverApi = NetworkClient.getInstance().getService(NimLoginApi.class);
        return serverApi.registerAccid(requestUrl).compose(scheduleThread()).map(userModelBaseResponse -> userModelBaseResponse);
    }

    public static Single<BaseResponse<NimBean>> getNimToken(String accid, String regionCode) {
        NimLoginApi serverApi = NetworkClient.getInstance().getService(NimLoginApi.class);
        Single<BaseResponse<NimBean>> registerAccidAndReturnToken = serverApi.registerAccid(accid, regionCode).compose(scheduleThread());
        return registerAccidAndReturnToken.map(userModelBaseResponse -> userModelBaseResponse);

    }

    /**
     * subscribeOn moves the network call off the caller's thread; observeOn makes subscribers
     * receive results on the main thread, where UI code can use them.
     */
    private static <T> SingleTransformer<T, T> scheduleThread() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
