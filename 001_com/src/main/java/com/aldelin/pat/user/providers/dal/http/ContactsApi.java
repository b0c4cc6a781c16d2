/*
 * Retrofit endpoints for contacts. One POST looks up a Department from a JSON body. One GET pages
 * through contacts, with its filters carried as query parameters. Both calls take the endpoint
 * address and the Authorization value from the caller.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.hostlib.providers.pojo.Department;
import com.aldelin.pat.bean.Contacts;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ContactsApi {

    /**
     * The token goes out unchanged as the Authorization header, so any scheme prefix must already
     * be part of it.
     */
    @Headers({"Content-Type:application/json"})
    @POST
    Observable<Department> getParentOrg(@Header("Authorization") String token,
                                        @Url String url,
                                        @Body RequestBody json);

    /**
     * Retrofit leaves out a query parameter whose String value is null, so keyword, deptCode or
     * under may be omitted. Row and curPage are ints and are always sent.
     */
    @GET
    @Headers({"Content-Type:application/json"})
    Observable<Contacts.ContactsList> getContactsList(@Url String url,
                                                      @Header("Authorization") String token,
                                                      @Query("name") String keyword,
                                                      @Query("deptCode") String deptCode,
                                                      @Query("row") int rows,
                                                      @Query("curPage") int page,
                                                      @Query("underJurisdiction") String under);
}
