/*
 * Loads its page from a locally installed H5 plugin when one exists for the given URI, and
 * otherwise falls back to the online URL built by the parent and asks for the plugins to be
 * refreshed.
 */
package com.aldelin.pat.mvp.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;

public class BaseOffLineH5Fragment extends BaseH5Fragment {
    private String mUri;
    private String mParmas;

    @Override
    protected void handleArguments(Bundle savedInstanceState) {
        super.handleArguments(savedInstanceState);
        // Both values default to empty strings when the arguments lack the "uri" or "params" keys.
        mUri = savedInstanceState.getString("uri", "");
        mParmas = savedInstanceState.getString("params", "");
    }

    @Override
    protected String makeUrl() {
        String offLineUrl = H5ContainerManager.getInstance().getPluginEnterUrl(mUri);
        if (TextUtils.isEmpty(offLineUrl)) {
            //若是无url ， 则使用在线url
            H5ContainerManager.getInstance().refreshPartialPlugins("pingantong_home");
            return super.makeUrl();
        } else {
            // The params are appended with no separator, so they must bring their own; for
            // example, an entry URL "a/index.html" and params "?id=1" give "a/index.html?id=1".
            return offLineUrl + mParmas;
        }
    }
}
