/*
 * User account calls: fetching the profile, reading workbench and module permissions, and posting
 * profile and password changes. Most take a full address per call. The second permission query and
 * the module lookup use paths resolved against the Retrofit base URL and send no Authorization
 * header.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.android.lib.kernel.network.retrofit.support.POJO;
import com.aldelin.android.lib.kernel.network.retrofit.support.SkipApiConvert;
import com.aldelin.hostlib.providers.pojo.ModulePermission;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.bean.UpdatePassWord;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UserApi {

    @GET
    @Headers({"Content-Type:application/json"})
    Observable<User> getUserInfo(@Url String url, @Header("Authorization") String token);

    /**
     * UserId is a boxed Long, so passing null leaves it out of the query.
     */
    @GET
    @Headers({"Content-Type:application/json"})
    Observable<List<ModulePermission>> getWorkBenchPermissions(@Url String url, @Header("Authorization") String token,@Query("userId") Long userId,@Query("appKey") String loginId);

    /**
     * This overload is chosen by argument count. The first argument fills {user_system_namespace}
     * and the second fills {listType}. Retrofit URL-encodes path values, so a slash inside either
     * becomes %2F rather than a new path segment.
     */
    @GET(value = "{user_system_namespace}/menu/{listType}")
    Observable<List<ModulePermission>> getWorkBenchPermissions(@Path(value = "user_system_namespace") String userId, @Path(value = "listType") String token, @Query(value = "appKey") String loginId);


    /**
     * Ename is sent form-encoded in the request body, not in the query string.
     */
    @FormUrlEncoded
    @POJO(value = "child")
    @POST(value = "menuManage/findChildren")
    Observable<List<PermissionInfo>> getModulePermissions(@Field("ename") String ename);


    @SkipApiConvert
    @Headers({"Content-Type:application/json"})
    @POST
    Observable<String> updateUserInfo(@Url String url, @Header("Authorization") String token, @Body RequestBody json);

    /**
     * Both update calls post a caller-built JSON body. The password change decodes its reply into
     * UpdatePassWord, while the profile update returns the raw String.
     */
    @SkipApiConvert
    @Headers({"Content-Type:application/json"})
    @POST
    Observable<UpdatePassWord> changeUserPwd(@Url String url, @Header("Authorization") String token, @Body RequestBody json);

}
