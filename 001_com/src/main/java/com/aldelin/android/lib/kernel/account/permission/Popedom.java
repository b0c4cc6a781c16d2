/*
 * Answers permission checks from a process-wide set of permission names plus an admin flag, and
 * admin passes every check. An Editor gathers names and the flag, and apply replaces both static
 * values together. control then copies the results into a class's boolean fields through Util.
 */
package com.aldelin.android.lib.kernel.account.permission;

import com.alibaba.fastjson.JSONArray;

import java.util.HashSet;
import java.util.List;

/**
 * 用户权限验证
 */
public class Popedom {
    private static HashSet permissions = new HashSet();

    private static Boolean isAdmin = false;


    public static boolean allow(String permissionName) {
        if (isAdmin) {
            return true;
        } else {
            return permissions.contains(permissionName);
        }
    }

    /**
     * Admin returns true. Otherwise it returns true on the first granted name, so an empty
     * argument list gives false.
     */
    public static boolean allowIfOne(String... permissionNames) {
        if (isAdmin) {
            return true;
        } else {
            for (String permissionName : permissionNames) {
                if (allow(permissionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Admin returns true. Otherwise it returns false on the first missing name, so an empty
     * argument list gives true.
     */
    public static boolean allowIfAll(String... permissionNames) {
        if (isAdmin) {
            return true;
        } else {
            for (String permissionName : permissionNames) {
                if (!allow(permissionName)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static void control(Class<?> clz) {
        Util.setPermission(clz);
    }

    public static Editor editor(int userId) {
        return new Editor(userId);
    }

    public static class Editor {
        /**
         * Changes collect here and affect the checks only once apply is called.
         */
        private HashSet<String> permissionsCache = new HashSet<>();
        private boolean isAdminCache = false;

        public Editor(int userId) {

        }

        public Editor setIsAdmin(Boolean isAdmin) {
            this.isAdminCache = isAdmin;
            return this;
        }

        public Editor put(String permission) {
            permissionsCache.add(permission);
            return this;
        }

        public Editor put(JSONArray jsonArray) {
            // Each array element is stored in its toString form, so the number 5 becomes the name
            // "5".
            for (Object permission : jsonArray) {
                this.put(permission.toString());
            }
            return this;
        }

        public Editor put(List<String> list) {
            for (String permission : list) {
                this.put(permission);
            }
            return this;
        }

        /**
         * 改变当前用户的权限
         */
        public void apply() {
            // The whole set is replaced rather than merged, so any permission not put on this
            // editor is dropped.
            permissions = this.permissionsCache;
            isAdmin = this.isAdminCache;
        }
    }

}
