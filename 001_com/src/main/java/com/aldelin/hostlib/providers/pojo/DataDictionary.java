/*
 * Serializable property dictionary that pairs one key name with a list of PropertyDict entries;
 * the list may be null until setData or addData assigns it.
 */
package com.aldelin.hostlib.providers.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 属性字典类
 */
public class DataDictionary implements Serializable {

    private static final long serialVersionUID = 3147046689497323980L;
    /**
     * Gson reads and writes this field under the JSON key "displayname".
     */
    @SerializedName("displayname")
    private String displayName;//属性字典key
    private List<PropertyDict> data;//属性字典value

    public DataDictionary() {
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setData(List<PropertyDict> data) {
        this.data = data;
    }

    public List<PropertyDict> getData() {
        return data;
    }

    /**
     * Returns 0 rather than throwing when no list has been set.
     */
    public int getDataSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String toString() {
        return "DataDictionary{" +
                "displayName='" + displayName + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Creates the list on the first add. If setData supplied a list, entries are appended to that
     * same list object.
     */
    public void addData(PropertyDict propertyDict){
        if(data == null){
            data = new ArrayList<>();
        }
        data.add(propertyDict);
    }
}
