/* Stand-in for the OpenIM Android SDK (not served): users' profiles. */
package io.openim.android.sdk.manager;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.UserInfo;

public class UserInfoManager {
    private final OpenIMClient client;
    /** The logged-in user's profile as last fetched; the messages one creates carry its name and face. */
    UserInfo self;

    public UserInfoManager(OpenIMClient client) {
        this.client = client;
    }

    public void getSelfUserInfo(OnBase<UserInfo> base) {
        client.call("getSelfUserInfo", OpenIMClient.args(), UserInfo.class, base, info -> self = info);
    }

    public void getUsersInfo(OnBase<List<UserInfo>> base, List<String> userIDs) {
        client.call("getUsersInfo", OpenIMClient.args("userIDs", userIDs),
                new TypeToken<List<UserInfo>>() { }.getType(), base);
    }
}
