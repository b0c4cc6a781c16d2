/*
 * Retrofit endpoints for creating a room and requesting a token. Each posts a raw request body and
 * emits one BaseResponse carrying RoomInfoVo.
 */
package com.netease.nim.avchatkit.network.service;

import com.netease.nim.avchatkit.network.base.BaseResponse;
import com.netease.nim.avchatkit.network.bean.RoomInfoVo;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GroupServerApi {

    @POST("/app/V2/createRoom")
    Single<BaseResponse<RoomInfoVo>> createRoom(@Body RequestBody model);

    @POST("/app/V2/getNertcToken")
    Single<BaseResponse<RoomInfoVo>> requestToken(@Body RequestBody model);
}
