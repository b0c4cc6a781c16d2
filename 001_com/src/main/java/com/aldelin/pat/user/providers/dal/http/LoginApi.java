/*
 * Login-related calls: a JSON POST that yields an AccessToken, and a GET that fetches a
 * DoraemonConfigBean by key. Both send the caller's Authorization value and target an address
 * given per call.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.pat.bean.AccessToken;
import com.aldelin.pat.bean.DoraemonConfigBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LoginApi {

    /**
     * Tran is sent unchanged as the Captcha-Verification header. If it is null, Retrofit leaves
     * that header off the request.
     */
    @Headers({"Content-Type:application/json"})
    @POST
    Observable<AccessToken> login(@Url String url, @Header("Authorization") String token, @Header("Captcha-Verification") String tran, @Body RequestBody json);


    @GET
    @Headers({"Content-Type:application/json"})
    Observable<DoraemonConfigBean> getDoraemonConfig(@Url String url, @Header("Authorization") String token, @Query("key") String key);
}
