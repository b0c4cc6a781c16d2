package com.aldelin.hostlib.providers.pojo;

import java.io.Serializable;

public class Organization implements Serializable {
    private long id;
    private long parentId;
    private String orgName;
    private String deptName;
    private String deptCode;
    private String funOrgCode;
    private String orgNo;
    private int orgLevel;
    private String orgInternalCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getFunOrgCode() {
        return funOrgCode;
    }

    public void setFunOrgCode(String funOrgCode) {
        this.funOrgCode = funOrgCode;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public int getOrgLevel() {
        return orgLevel;
    }

    public void setOrgLevel(int orgLevel) {
        this.orgLevel = orgLevel;
    }

    public String getOrgInternalCode() {
        return orgInternalCode;
    }

    public void setOrgInternalCode(String orgInternalCode) {
        this.orgInternalCode = orgInternalCode;
    }

    /**
     * The "all" entry put ahead of a child list: id 0, shown under the given name.
     */
    public static Organization newAll(String name) {
        Organization all = new Organization();
        all.setOrgName(name);
        all.setDeptName(name);
        return all;
    }
}
