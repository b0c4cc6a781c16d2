/*
 * Fetches the signed-in user's profile from the gateway user center and turns it into the locally
 * stored user. requestUserInfo sends the stored access token through the WelcomeApi field. It
 * nests the response's flat organization fields into an Organization on the user, persists the
 * user and emits it. The API field must be set before the request is made.
 */
package com.aldelin.pat.user.providers.bll.interactor.welcome;

import com.aldelin.android.lib.kernel.network.protocol.ApiException;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.WelcomeApi;

import io.reactivex.Observable;

public class WelcomeInteractor extends BaseInteractor {

    @Api
    private WelcomeApi mWelcomeApi;

    public WelcomeInteractor() {
    }

    public void setWelcomeApi(WelcomeApi api) {
        this.mWelcomeApi = api;

    }

    /**
     * 查询用户信息
     */
    public Observable<User> requestUserInfo() {
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/userAppResource/getUserInfo";
        // The map step runs only on subscription; an ApiException thrown inside it reaches the
        // subscriber's onError, and nothing is saved.
        return mWelcomeApi.getUserInfo(url, UserRepository.getAccessToken())
                .map((user) -> {
                    if (user == null) {//用户信息为空
                        throw new ApiException(Utils.getHostContext().getResources().getString(R.string.login_userinfo_error_tip));
                    } else {
                        // 封装组织信息
                        Organization organization = new Organization();
                        organization.setId(user.getOrganizationId());
                        organization.setOrgInternalCode(user.getOrgInternalCode());
                        organization.setOrgLevel(user.getOrgLevel());
                        organization.setOrgName(user.getOrgName());
                        organization.setOrgNo(user.getOrgType());
                        organization.setFunOrgCode(user.getFunDepCode());
                        user.setOrganization(organization);

                        // The main department receives the same functional department code as the
                        // built organization.
                        Organization dept = user.getMainDept();
                        dept.setFunOrgCode(user.getFunDepCode());
                    }
                    // Reached only for a non-null user, which by now carries its organization.
                    UserRepository.saveUser(user);
                    return user;
                });
    }
}
