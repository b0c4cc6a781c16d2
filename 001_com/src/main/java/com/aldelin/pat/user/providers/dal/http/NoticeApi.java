/*
 * Notification calls, each addressed by a caller-given URL. Three GETs are keyed by the receiverId
 * query parameter: a list, a paged detail view under a firstLevelId, and a mark-all-read request.
 * A further GET and a JSON POST read and update notice settings and identify the user through the
 * Authorization header instead.
 */
package com.aldelin.pat.user.providers.dal.http;

import com.aldelin.android.lib.kernel.network.retrofit.support.SkipApiConvert;
import com.aldelin.pat.bean.NoticeDetailsBean;
import com.aldelin.pat.bean.NoticeListBean;
import com.aldelin.pat.bean.NoticeSettingBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Page and rows are Strings, so the caller formats paging values, and a null one is dropped from
 * the query. The settings calls send the value named idCard as the Authorization header. The
 * receiverId calls send no header at all.
 */
public interface NoticeApi {

    /**
     * 获取通知列表
     */
    @GET
    Observable<List<NoticeListBean>> getNoticeList(@Url String url, @Query("receiverId") String userId);

    /**
     * 获取通知详情
     */
    @GET
    Observable<NoticeDetailsBean> getNoticeDetails(@Url String url,
                                                   @Query("receiverId") String userId,
                                                   @Query("firstLevelId") String levelId,
                                                   @Query("page") String page,
                                                   @Query("rows") String rows);

    /**
     * 全部已读
     */
    @SkipApiConvert
    @GET
    Observable<String> requestAllReadNotice(@Url String url, @Query("receiverId") String userId);

    /**
     * 通知设置列表
     */
    @SkipApiConvert
    @GET
    Observable<List<NoticeSettingBean>> requestNoticeSetting(@Url String url, @Header("Authorization") String idCard);

    /**
     * 设置消息参数
     */
    @Headers({"Content-Type:application/json"})
    @POST
    Observable<String> requestSetNoticeConfig(@Url String url, @Header("Authorization") String idCard, @Body RequestBody json);
}
