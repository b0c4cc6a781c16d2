/*
 * Organization lookups, each a JSON POST carrying the caller's Authorization value to an address
 * given per call.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.hostlib.providers.pojo.FieldResponse;
import com.aldelin.hostlib.providers.pojo.Organization;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OrganizationApi {

    /**
     * This call and getChildOrgListType have the same signature and response type. What they fetch
     * depends only on the address and body the caller passes.
     */
    @Headers({"Content-Type:application/json"})
    @POST
    Observable<FieldResponse<Organization>> getChildOrgList(@Url String url, @Header("Authorization") String token, @Body RequestBody json);

    @Headers({"Content-Type:application/json"})
    @POST
    Observable<FieldResponse<Organization>> getChildOrgListType(@Url String url, @Header("Authorization") String token, @Body RequestBody json);

    /**
     * Unlike the two list calls, the detail reply decodes into a bare Organization rather than a
     * FieldResponse wrapper.
     */
    @Headers({"Content-Type:application/json"})
    @POST
    Observable<Organization> getOrgDetail(@Url String url, @Header("Authorization") String token, @Body RequestBody json);
}
