/*
 * Two GETs to caller-given addresses: one returns the raw reply as a String, the other decodes it
 * into a MessageInfo.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.android.lib.kernel.network.retrofit.support.SkipApiConvert;
import com.aldelin.pat.bean.MessageInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MainApi {

    @SkipApiConvert
    @GET
    Observable<String> registerAccid(@Url String url);

    /**
     * The token goes in a header named auth, unlike the Authorization header used elsewhere in
     * this package.
     */
    @SkipApiConvert
    @GET
    Observable<MessageInfo> getMsgConfig(@Url String url,@Header("auth") String token, @Query("messageApi") String messageApi);
}
