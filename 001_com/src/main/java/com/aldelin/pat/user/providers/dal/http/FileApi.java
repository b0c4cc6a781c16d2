/*
 * File transfer calls: a streamed download from any address, and a multipart upload to a path
 * resolved against the client's base URL.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.android.lib.kernel.network.retrofit.support.SkipApiConvert;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {

    @GET
    @Streaming
    Flowable<ResponseBody> downLoad(@Url String url);

    @SkipApiConvert
    @Multipart
    @POST("fileUpload/newFileUpload.action")
    Observable<String> uploadFile(@Query("name") String name, @Part MultipartBody.Part file);
}
