/*
 * A single GET that loads a Bench from a caller-given address, sending loginId as the appKey query
 * parameter and no Authorization header.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.hostlib.providers.pojo.Bench;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WorkBenchApi {

    @GET
    Observable<Bench> queryWorkBenchList(@Url String url, @Query("appKey") String loginId);
}
