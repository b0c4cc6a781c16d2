/*
 * A single GET that loads the User for the given Authorization value from a caller-given address,
 * matching UserApi.getUserInfo in signature and result.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.hostlib.providers.pojo.User;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface WelcomeApi {

    @GET
    @Headers({"Content-Type:application/json"})
    Observable<User> getUserInfo(@Url String url, @Header("Authorization") String token);
}
