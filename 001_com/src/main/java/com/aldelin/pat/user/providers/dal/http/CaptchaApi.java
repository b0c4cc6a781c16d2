/*
 * Two captcha calls with the same shape: each POSTs a caller-built JSON body to an address passed
 * per call and emits one CaptchaInfo once subscribed.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.pat.bean.CaptchaInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CaptchaApi {

    @Headers({"Content-Type:application/json"})
    @POST
    Observable<CaptchaInfo> getCaptchaInfo(@Url String url, @Body RequestBody json);

    @Headers({"Content-Type:application/json"})
    @POST
    Observable<CaptchaInfo> checkCaptcha(@Url String url, @Body RequestBody json);
}
