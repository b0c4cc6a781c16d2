/*
 * Carries the body of the plugin-dispatch request. DispatchServer fills one per check with the app
 * key, package name, local plugin list, conditions and an update-all flag, then Gson turns it into
 * JSON. Gson reads the fields directly, so the flag set by setUpdateAll is sent under the field
 * name isAll, which has no getter.
 */
package com.aldelin.appcloud.h5container.sdk.upgrade;

import com.aldelin.appcloud.h5container.sdk.model.Condition;
import com.aldelin.appcloud.h5container.sdk.model.H5UpgradeInfo;

import java.util.List;

public class DispatchRequest {

    private Condition conditions;
    private String appKey;
    private List<H5UpgradeInfo> pluginList;
    private String packageName;
    private boolean isAll;

    public Condition getConditions() {
        return conditions;
    }

    public void setConditions(Condition conditions) {
        this.conditions = conditions;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<H5UpgradeInfo> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<H5UpgradeInfo> pluginList) {
        this.pluginList = pluginList;
    }

    public void setUpdateAll(boolean all) {
        isAll = all;
    }
}
