/*
 * Retrofit endpoints for the IM token and keep-alive calls, each posting a raw body to a
 * caller-supplied full URL. userConnection skips the API converter and returns the plain response
 * string.
 */
package com.aldelin.pat.im.api;

import com.aldelin.android.lib.kernel.network.retrofit.support.SkipApiConvert;
import com.aldelin.pat.im.bean.LoginBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IMApi {

    //获取用户token
    @POST
    Observable<LoginBean> getToken(@Url String url ,@Body RequestBody route);
    //用户存活
    @POST
    @SkipApiConvert
    Observable<String> userConnection(@Url String url ,@Body RequestBody route);



}
