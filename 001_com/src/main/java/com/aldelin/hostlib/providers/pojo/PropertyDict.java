package com.aldelin.hostlib.providers.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PropertyDict implements Serializable {
    private long id;
    @SerializedName("displayname")
    private String displayName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
