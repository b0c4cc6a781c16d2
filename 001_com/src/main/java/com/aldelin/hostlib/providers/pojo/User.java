package com.aldelin.hostlib.providers.pojo;

import com.google.gson.Gson;
import java.io.Serializable;

public class User implements Serializable {
    private long id;
    private String name;
    private String userName;
    private String mobile;
    private String email;
    private String workTel;
    private String avatarUrl;
    private String fullDeptName;
    private long organizationId;
    private String orgName;
    private int orgLevel;
    private String orgType;
    private String orgInternalCode;
    private long funDepId;
    private String funDepCode;
    private String departmentNo;
    private Organization organization;
    private Organization mainDept;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWorkTel() {
        return workTel;
    }

    public void setWorkTel(String workTel) {
        this.workTel = workTel;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFullDeptName() {
        return fullDeptName;
    }

    public void setFullDeptName(String fullDeptName) {
        this.fullDeptName = fullDeptName;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getOrgLevel() {
        return orgLevel;
    }

    public void setOrgLevel(int orgLevel) {
        this.orgLevel = orgLevel;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getOrgInternalCode() {
        return orgInternalCode;
    }

    public void setOrgInternalCode(String orgInternalCode) {
        this.orgInternalCode = orgInternalCode;
    }

    public long getFunDepId() {
        return funDepId;
    }

    public void setFunDepId(long funDepId) {
        this.funDepId = funDepId;
    }

    public String getFunDepCode() {
        return funDepCode;
    }

    public void setFunDepCode(String funDepCode) {
        this.funDepCode = funDepCode;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Organization getMainDept() {
        return mainDept;
    }

    public void setMainDept(Organization mainDept) {
        this.mainDept = mainDept;
    }

    /**
     * The JSON form, which UserRepository stores and reads back.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
