package com.aldelin.tqim.sdk.api.organization;

import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;

import java.util.List;

/**
 * 获取组织信息
 */
public interface IOrgProvider {
    /**
     * 请求当前组织信息
     *
     */
    TQimOrg requestCurrOrgInfo();

    /**
     * 根据组织ID 获取指定组织信息
     *
     * @param orgId 组织ID
     */
    void requestOrgInfo(String orgId, SimpleCallback<TQimOrg> callback);

    /**
     * 根据组织ID 获取父级组织信息
     *
     * @param orgId 组织ID
     */
    void requestParentOrgInfo(String orgId, SimpleCallback<TQimOrg> callback);

    /**
     * 根据组织ID 获取子级组织列表
     *
     * @param orgId 组织ID
     */
    void requestChildOrgList(String orgId, SimpleCallback<List<TQimOrg>> callback);

    /**
     * Lifecycle hook, like IContactsProvider.onDestroy. Unlike the other methods,
     * requestCurrOrgInfo returns its result directly and takes no callback.
     */
    void onDestroy();
}
