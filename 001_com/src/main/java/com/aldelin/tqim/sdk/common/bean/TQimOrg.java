package com.aldelin.tqim.sdk.common.bean;

import java.io.Serializable;

/**
 * An organisation (department) from the host's organisation tree.
 */
public class TQimOrg implements Serializable {
    private String id;
    private String orgName;
    private String orgCode;
    private String orgInternalCode;
    private String parentId;

    public TQimOrg() {
    }

    public TQimOrg(String id, String orgName, String orgCode, String orgInternalCode, String parentId) {
        this.id = id;
        this.orgName = orgName;
        this.orgCode = orgCode;
        this.orgInternalCode = orgInternalCode;
        this.parentId = parentId;
    }

    /** The "all" row shown before a parent's children, e.g. "全部(Dept A)". */
    public static TQimOrg newAll(String parentName) {
        TQimOrg org = new TQimOrg();
        org.orgName = "全部(" + parentName + ")";
        return org;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgInternalCode() {
        return orgInternalCode;
    }

    public void setOrgInternalCode(String orgInternalCode) {
        this.orgInternalCode = orgInternalCode;
    }
}
