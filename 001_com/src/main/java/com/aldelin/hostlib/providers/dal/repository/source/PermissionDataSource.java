package com.aldelin.hostlib.providers.dal.repository.source;

import com.aldelin.hostlib.providers.pojo.PermissionInfo;

import java.util.List;

/**
 * Permissions are keyed by uuid. getPermission returns them as a String, not as the list that
 * savePermission takes.
 */
public interface PermissionDataSource {

    /**
     * 保存应用权限
     * @param uuid
     * @param permissionList   保存的列表
     */
    void savePermission(String uuid, List<PermissionInfo> permissionList);


    /**
     * 获取权限菜单信息
     * @param uuid
     */
    String getPermission(String uuid);

    /**
     * 判断权限的操作是否具有权限
     * @param uuid
     * @param permissionName
     */
    Boolean hasPermission(String uuid, String permissionName);

    /**
     * 清除权限缓存
     */
    void clear();
}
