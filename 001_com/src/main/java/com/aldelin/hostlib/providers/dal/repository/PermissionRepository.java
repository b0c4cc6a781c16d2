/*
 * Answers permission checks and storage for a module tag by handing every call to PermissionCache;
 * this class keeps no data of its own besides its singleton reference. Each tag maps to one
 * ModulePermission holding a list of PermissionInfo entries, which savePermission replaces
 * wholesale and hasPermission scans.
 */
package com.aldelin.hostlib.providers.dal.repository;

import com.aldelin.hostlib.providers.dal.file.PermissionCache;
import com.aldelin.hostlib.providers.dal.repository.source.PermissionDataSource;
import com.aldelin.hostlib.providers.pojo.ModulePermission;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;

import java.util.List;

public class PermissionRepository implements PermissionDataSource {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference
     * before construction is visible to other threads.
     */
    private static volatile PermissionRepository mPermissionRepository = null;
    public static final String TAG_ROOT_PERMISSION = "ROOT_PERMISSION";

    public static PermissionRepository getInstance() {
        if (mPermissionRepository == null) {
            synchronized (PermissionRepository.class) {
                if (mPermissionRepository == null) {
                    mPermissionRepository = new PermissionRepository();
                }
            }
        }
        return mPermissionRepository;
    }

    @Override
    public Boolean hasPermission(String tag, String permission) {
        ModulePermission modulePermission;
        modulePermission = PermissionCache.getInstance().readCache(tag);
        if (modulePermission == null) {
            return false;
        }
        // Matches the requested permission against each entry's ename with equals, so the
        // comparison is case-sensitive and permission must not be null; a tag with no cached entry
        // counts as having nothing.
        for (PermissionInfo pInfo : modulePermission.getPermissions()) {
            if (permission.equals(pInfo.getEname())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void savePermission(String tag, List<PermissionInfo> permissionInfos) {
        PermissionCache.getInstance().saveCache(new ModulePermission(tag, permissionInfos));
    }

    @Override
    public String getPermission(String tag) {
        return PermissionCache.getInstance().readCacheToString(tag);
    }

    @Override
    public void clear() {
        PermissionCache.getInstance().clear();
    }
}
