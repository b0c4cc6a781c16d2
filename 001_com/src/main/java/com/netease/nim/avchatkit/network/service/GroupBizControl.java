/*
 * Turns GroupServerApi calls into Singles that run the request on the io scheduler and deliver
 * results on the Android main thread. Each method fetches the API service from NetworkClient's
 * shared instance, calls one endpoint and applies scheduleThread. The trailing map returns each
 * response unchanged.
 */
package com.netease.nim.avchatkit.network.service;

import com.netease.nim.avchatkit.network.NetworkClient;
import com.netease.nim.avchatkit.network.base.BaseResponse;
import com.netease.nim.avchatkit.network.bean.RoomInfoVo;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class GroupBizControl {


    public static Single<BaseResponse<RoomInfoVo>> joinRoom(RequestBody body) {
        GroupServerApi serverApi = NetworkClient.getInstance().getService(GroupServerApi.class);
        return serverApi.createRoom(body)
                .compose(GroupBizControl.<BaseResponse<RoomInfoVo>>scheduleThread())
                .map(roomInfoBaseResponse -> roomInfoBaseResponse);
    }

    public static Single<BaseResponse<RoomInfoVo>> getToken(RequestBody body) {
        GroupServerApi serverApi = NetworkClient.getInstance().getService(GroupServerApi.class);
        return serverApi.requestToken(body)
                .compose(GroupBizControl.<BaseResponse<RoomInfoVo>>scheduleThread())
                .map(userModelBaseResponse -> userModelBaseResponse);
    }

    /**
     * 在 io 线程订阅，在主线程回调
     */
    private static <T> SingleTransformer<T, T> scheduleThread() {
        // subscribeOn moves the network call off the caller's thread, and observeOn makes
        // CreateRoomHelper's observers run on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
