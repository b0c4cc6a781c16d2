package com.aldelin.appcloud.update.sdk.model;

import org.lzh.framework.updatepluginlib.model.Update;

/**
 * A found version, with the area it was released for.
 */
public class TqUpdate extends Update {
    private String areaCode;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
