/*
 * Looks up one group by id through the OpenIM group manager and reports the outcome on the shared
 * handler.
 */
package com.aldelin.tqim.sdk.message.helper;

import com.aldelin.tqim.sdk.common.util.Handlers;
import com.aldelin.tqim.sdk.listener.RequestCallback;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupServiceHelper {

    public static void getGroupInfo(String groupId, RequestCallback<GroupInfo> callback) {
        ArrayList<String> groupIdList = new ArrayList<>();
        groupIdList.add(groupId);
        OpenIMClient.getInstance().groupManager.getGroupsInfo(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                // Both outcomes are posted to the shared handler rather than delivered on the SDK
                // callback thread, and a null callback is tolerated.
                Handlers.sharedHandler().post(() -> {
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                });
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                Handlers.sharedHandler().post(() -> {
                    // A successful call with a null or empty list is reported as failure code 500;
                    // otherwise only the first group is delivered.
                    if (data == null || data.isEmpty()) {
                        if (callback != null) {
                            callback.onFailed(500);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(data.get(0));
                    }
                });
            }
        }, groupIdList);
    }


}
