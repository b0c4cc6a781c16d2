/*
 * Resolves the display name for a one-to-one session. It fetches the session's conversation and
 * passes either its show name or a failure to a SimpleCallback.
 */
package com.aldelin.tqim.sdk.user;

import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.listener.RequestCallback;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;

import io.openim.android.sdk.models.ConversationInfo;

public class UserInfoHelper {

    public static void getUserDisplayName(String sessionId, SimpleCallback<String> callback) {
        // 1 = single chat conversation
        MessageServiceHelper.getConversation(sessionId, 1L, new RequestCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo data) {
                if (callback != null) {
                    // Success always reports code 200. With a null callback, every outcome is
                    // dropped silently.
                    callback.onResult(true, data.getShowName(), 200);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onResult(false, null, code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    // On an exception, the error message goes into the value slot with code 500.
                    // Callers must check the success flag before treating the value as a name.
                    callback.onResult(false, exception.getMessage(), 500);
                }
            }
        });

    }
}
