package com.aldelin.lib.modulelist.listener;

/**
 * Tips：项目访问权限检测接口
 */

public interface PermissionAccessHelper {
    /**
     * 校验用户对当前数据是否具备访问权限。
     *
     * @param permissionCodes 权限码
     */
    boolean accessPermission(String[] permissionCodes);
}
