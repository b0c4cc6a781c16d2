/*
 * Fallback organization provider: each callback-based request reports failure with code 500 and
 * null data when a callback is given, and onDestroy does nothing.
 */
package com.aldelin.tqim.sdk.common.provider;

import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.organization.IOrgProvider;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;

import java.util.List;

/**
 * 组织数据类
 */

public class DefaultOrgProvider implements IOrgProvider {

    @Override
    public TQimOrg requestCurrOrgInfo() {
        // The current org is a new empty TQimOrg rather than null, so callers always get an object
        // back.
        return new TQimOrg();
    }

    @Override
    public void requestChildOrgList(String parentId, SimpleCallback<List<TQimOrg>> callback) {
        if (callback != null) {
            callback.onResult(false, null, 500);
        }
    }

    @Override
    public void requestOrgInfo(String orgId, SimpleCallback<TQimOrg> callback) {
        if (callback != null) {
            callback.onResult(false, null, 500);
        }
    }

    @Override
    public void requestParentOrgInfo(String orgId, SimpleCallback<TQimOrg> callback) {
        if (callback != null) {
            callback.onResult(false, null, 500);
        }
    }

    @Override
    public void onDestroy() {
    }
}
