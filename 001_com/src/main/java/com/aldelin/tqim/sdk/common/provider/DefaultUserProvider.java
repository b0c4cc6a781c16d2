/*
 * Fallback user provider: requestUserConnection reports failure with code 500 and null data to a
 * non-null callback and otherwise does nothing.
 */
package com.aldelin.tqim.sdk.common.provider;

import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.user.IUserProvider;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import java.util.List;

public class DefaultUserProvider implements IUserProvider {

    @Override
    public void requestUserConnection(List<TQimContacts> contactsList, SimpleCallback callback) {
        if (callback != null) {
            callback.onResult(false, null, 500);
        }
    }
}
