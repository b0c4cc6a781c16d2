/*
 * Serializable permission entry with an id, two names and an enabled flag. It can be built from a
 * PermissionMenu or a ModulePermission, or from explicit values. Neither menu-based path sets
 * cname, so it stays null there.
 */
package com.aldelin.hostlib.providers.pojo;

import java.io.Serializable;

/**
 * 权限菜单
 */
public class PermissionInfo implements Serializable {

    private static final long serialVersionUID = 1374955615319616955L;

    private long id;
    private String cname;
    private String ename;
    private boolean enable;

    public PermissionInfo() {
    }

    /**
     * The menu must not be null, because it is dereferenced directly; use
     * newPermissionInfo(PermissionMenu) when it may be null.
     */
    public PermissionInfo(PermissionMenu menu) {
        this.id = menu.getId();
        this.ename = menu.getAppKey();
        this.enable = menu.isEnable();
    }

    /**
     * Argument order is ename before cname, which differs from the field order.
     */
    public PermissionInfo(long id, String ename, String cname, boolean enable) {
        this.id = id;
        this.ename = ename;
        this.cname = cname;
        this.enable = enable;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * A null menu yields an entry with id 0, null names and enable false.
     */
    public static PermissionInfo newPermissionInfo(PermissionMenu menu) {
        PermissionInfo info = new PermissionInfo();
        if (menu != null) {
            info.setId(menu.getId());
            info.setEname(menu.getAppKey());
            info.setEnable(menu.isEnable());
        }
        return info;
    }

    /**
     * Only ename is copied and the entry is forced enabled; id stays 0. A null permission yields a
     * disabled entry with no names.
     */
    public static PermissionInfo newPermissionInfo(ModulePermission permission) {
        PermissionInfo info = new PermissionInfo();
        if (permission != null) {
            info.setEname(permission.getEname());
            info.setEnable(true);
        }
        return info;
    }
}
