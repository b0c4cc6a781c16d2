package com.aldelin.hostlib.providers.pojo;

import java.io.Serializable;
import java.util.List;

public class ModulePermission implements Serializable {
    private String moduleName;
    private String ename;
    private List<PermissionInfo> permissions;
    private List<PermissionMenu> appInfos;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public List<PermissionInfo> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionInfo> permissions) {
        this.permissions = permissions;
    }

    public List<PermissionMenu> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<PermissionMenu> appInfos) {
        this.appInfos = appInfos;
    }

    public ModulePermission() {
    }

    public ModulePermission(String moduleName, List<PermissionInfo> permissions) {
        this.moduleName = moduleName;
        this.permissions = permissions;
    }
}
