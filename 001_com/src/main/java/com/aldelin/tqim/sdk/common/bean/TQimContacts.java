package com.aldelin.tqim.sdk.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A person from the host's contacts; two are equal when their ids are.
 */
public class TQimContacts implements Serializable {
    private String id;
    private String name;
    private String avatarUrl;
    private String nickName;
    private String mobile;
    private String tel;
    private String orgName;
    private String orgFullName;

    public TQimContacts() {
    }

    public TQimContacts(String id, String avatarUrl, String name) {
        this.id = id;
        this.avatarUrl = avatarUrl;
        this.name = name;
    }

    public TQimContacts(String id, String name, String avatarUrl, String nickName, String mobile, String tel,
                        String orgName, String orgFullName) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.mobile = mobile;
        this.tel = tel;
        this.orgName = orgName;
        this.orgFullName = orgFullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TQimContacts && TextUtils.equals(id, ((TQimContacts) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
