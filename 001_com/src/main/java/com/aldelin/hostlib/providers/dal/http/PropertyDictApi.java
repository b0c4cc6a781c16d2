package com.aldelin.hostlib.providers.dal.http;

import com.aldelin.android.lib.kernel.network.retrofit.support.POJO;
import com.aldelin.hostlib.providers.pojo.DataDictionary;
import com.aldelin.hostlib.providers.pojo.PropertyDict;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * <p>数据字典接口</p>
 */
public interface PropertyDictApi {

    /**
     * 获取数据字典版本
     *
     * @return version.
     */
    @POJO("field")
    @GET("propertydictManage/version")
    Observable<String> getPropertyDictVersion();

    /**
     * 根据displayNames获取数据字典
     *
     * @return list.
     */
    @POJO("field")
    @GET("propertydictManage/query/parentdisplaynames")
    Observable<List<DataDictionary>> getPropertyDictListByDisplayNames(@Query("displaynames") String displayNames);

    /**
     * 根据displayName获取数据字典
     *
     * @return list.
     */
    @POJO("field")
    @GET("propertydictManage/query/parentdisplayname")
    Observable<List<PropertyDict>> getPropertyDictListByDisplayName(@Query("displayname") String displayName);

}
