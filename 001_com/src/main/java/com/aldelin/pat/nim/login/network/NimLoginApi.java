/*
 * Declares the Retrofit GET calls that register an account and return a token bean, one with a
 * fixed path and query parameters and one with a caller-supplied URL.
 */
package com.aldelin.pat.nim.login.network;

import com.netease.nim.avchatkit.network.base.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NimLoginApi {
    @GET("/app/registerAccidAndReturnToken")
    Single<BaseResponse<NimBean>> registerAccid(@Query("accid") String accid, @Query("regionCode") String regionCode);

    @GET
    Single<BaseResponse<NimBean>> registerAccid(@Url String url);
}
