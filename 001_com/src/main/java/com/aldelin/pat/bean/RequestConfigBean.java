/*
 * Carries request settings: a group English name, an organization code and two string lists for
 * keys and organizations, all exposed through plain getters and setters.
 */
package com.aldelin.pat.bean;

import java.util.List;

public class RequestConfigBean {

    private String groupEnglishName;
    private String orgCode;
    private List<String> keys;
    private List<String> organizations;

    public String getGroupEnglishName() {
        return groupEnglishName;
    }

    public void setGroupEnglishName(String groupEnglishName) {
        this.groupEnglishName = groupEnglishName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public List<String> getKeys() {
        return keys;
    }

    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to it
     * show through getKeys.
     */
    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public List<String> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<String> organizations) {
        this.organizations = organizations;
    }
}
