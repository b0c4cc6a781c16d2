/*
 * Fallback contacts provider whose search always reports failure with code 500 and no data, and
 * whose destroy hook does nothing.
 */
package com.aldelin.tqim.sdk.common.provider;

import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.contact.IContactsProvider;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import java.util.List;

public class DefaultContactsProvider implements IContactsProvider {

    @Override
    public void requestContactsList(String searchKeyword, String orgInternalCode, String orgId, int page, int pageSize, SimpleCallback<List<TQimContacts>> callback) {
        // A null callback is skipped, so the call then has no effect.
        if (callback != null) {
            callback.onResult(false, null, 500);
        }
    }

    @Override
    public void onDestroy() {
    }
}
