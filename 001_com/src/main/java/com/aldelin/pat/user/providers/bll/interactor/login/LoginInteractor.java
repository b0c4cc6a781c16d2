/*
 * Signs a user in and loads the session data that the rest of the app reads from the repositories.
 * requestLogin sends the hashed credentials, stores the returned token fields in UserRepository,
 * fetches the user's info with that new token, attaches an Organization built from the user's
 * fields and saves the user. requestUserPermission reads the saved user's id, so it has to run
 * after a login has saved a user. It keeps the "mobile-gridApp" and "homePage" modules and stores
 * them under "ROOT_PERMISSION". requestDoraemonConfig fetches the "actionLoginFlag" setting and
 * never emits null.
 */
package com.aldelin.pat.user.providers.bll.interactor.login;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.android.lib.kernel.network.protocol.ApiException;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.hostlib.providers.dal.repository.PermissionRepository;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.ModulePermission;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.AccessToken;
import com.aldelin.pat.bean.DoraemonConfigBean;
import com.aldelin.pat.uitls.SM3Util;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.LoginApi;
import com.aldelin.pat.user.providers.dal.http.UserApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginInteractor extends BaseInteractor {

    @Api
    private LoginApi loginApi;

    @Api
    private UserApi mUserApi;

    public void setLoginApi(LoginApi loginApi) {
        this.loginApi = loginApi;
    }

    public void setUserApi(UserApi userApi) {
        mUserApi = userApi;
    }

    /**
     * 请求服务器获取登录的Token
     */
    public Observable<AccessToken> requestLogin(String userName, String password, String grantType, String verficationCaptcha) {
        // Whatever token is already stored before this login is sent along with the login call.
        // The token returned by the server is the one used for every later step.
        String accessToken = UserRepository.getAccessToken();
        // The password is hashed with SM3Util.encrypt before it leaves the device, and isEncrypt
        // is set to true to mark the credential as hashed.
        String encryptPassword = SM3Util.encrypt(password);
        JSONObject paraJsonObject = new JSONObject();
        paraJsonObject.put("identifier", userName);
        paraJsonObject.put("credential", encryptPassword);
        paraJsonObject.put("isEncrypt", true);//是否加密
        paraJsonObject.put("grantType", grantType);
        RequestBody paraBody = RequestBody.create(paraJsonObject.toString(),
                MediaType.parse("application/json"));
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/login";
        // The captcha answer goes to loginApi.login as its own argument, separate from the JSON
        // body.
        return loginApi.login(url, accessToken, verficationCaptcha, paraBody)
                .flatMap(new Function<AccessToken, ObservableSource<User>>() {
                    @Override
                    public ObservableSource<User> apply(AccessToken accessToken) throws Exception {
                        // A null token is turned into an ApiException with a localized message.
                        // Throwing inside flatMap ends the stream with an error, so the user-info
                        // request is never made.
                        if (accessToken == null) {
                            throw new ApiException(Utils.getHostContext().getResources().getString(R.string.login_error_tip));
                        }

                        // The token type, token and user name are stored before the user-info
                        // call. They stay stored even if that later call fails.
                        UserRepository.setAccessTokenType(accessToken.getTokenType());
                        UserRepository.setAccessToken(accessToken.getAccessToken());
                        UserRepository.setUserName(accessToken.getUserName());
                        String userInfoUrl = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/userAppResource/getUserInfo";

                        // Passes the newly returned token, not the one read at the start of the
                        // method.
                        return mUserApi.getUserInfo(userInfoUrl, accessToken.getAccessToken());
                    }
                })
                .map(new Function<User, AccessToken>() {
                    @Override
                    public AccessToken apply(User user) throws Exception {
                        if (user == null) {
                            throw new ApiException(Utils.getHostContext().getResources().getString(R.string.login_userinfo_error_tip));
                        }
                        //将组织结构信息转化为以前的方式
                        Organization organization = new Organization();
                        // The user's organization id, internal code, level and name are copied
                        // across under matching names. orgNo takes the org type and funOrgCode
                        // takes funDepCode.
                        organization.setId(user.getOrganizationId());
                        organization.setOrgInternalCode(user.getOrgInternalCode());
                        organization.setOrgLevel(user.getOrgLevel());
                        organization.setOrgName(user.getOrgName());
                        organization.setOrgNo(user.getOrgType());
                        organization.setFunOrgCode(user.getFunDepCode());
                        user.setOrganization(organization);
                        Organization mainDept = user.getMainDept();
                        // mainDept can be absent. When it is present, it gets the same funDepCode
                        // as the rebuilt organization.
                        if (mainDept != null) {
                            mainDept.setFunOrgCode(user.getFunDepCode());
                        }
                        UserRepository.saveUser(user);
                        // Emits a new, empty AccessToken rather than the server's. Callers get the
                        // token and user through UserRepository.
                        return new AccessToken();
                    }
                });
    }

    /**
     * 请求服务器获取用户功能权限
     */
    public Observable<List<PermissionInfo>> requestUserPermission() {
        String accessToken = UserRepository.getAccessToken();
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/menuAppResource/listUserAppMenu";
        // Requests the menus for the app code "grid-common-app" with the saved user's id. If no
        // user has been saved yet, getUserInfo() has nothing to call getId on.
        return mUserApi.getWorkBenchPermissions(url, accessToken, UserRepository.getUserInfo().getId(), "grid-common-app")
                .map(new Function<List<ModulePermission>, List<PermissionInfo>>() {
                    @Override
                    public List<PermissionInfo> apply(List<ModulePermission> permissions) {
                        ArrayList<PermissionInfo> modulePermissions = new ArrayList<>();
                        if (permissions != null) {
                            for (ModulePermission permission : permissions) {
                                // Enames are compared ignoring case. Each matching module is added
                                // first, followed by its child permissions, in the server's order.
                                // For example, a reply of [homePage with 2 children, other,
                                // mobile-gridApp with 1 child] gives 5 entries: homePage, its 2
                                // children, mobile-gridApp and its 1 child.
                                if (permission.getEname().equalsIgnoreCase("mobile-gridApp")) {
                                    modulePermissions.add(PermissionInfo.newPermissionInfo(permission));
                                    modulePermissions.addAll(permission.getPermissions());
                                }
                                if (permission.getEname().equalsIgnoreCase("homePage")) {
                                    modulePermissions.add(PermissionInfo.newPermissionInfo(permission));
                                    modulePermissions.addAll(permission.getPermissions());
                                }
                            }
                        }
                        // The list is saved even when the server returned null. In that case an
                        // empty list is saved under "ROOT_PERMISSION".
                        PermissionRepository.getInstance().savePermission("ROOT_PERMISSION", modulePermissions);
                        return modulePermissions;
                    }
                });
    }

    /**
     * 请求登录相关的Doraemon配置
     */
    public Observable<DoraemonConfigBean> requestDoraemonConfig() {
        String accessToken = UserRepository.getAccessToken();
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/getDoraemonConfigByKey";
        // Looks up the configuration entry stored under the key "actionLoginFlag".
        return loginApi.getDoraemonConfig(url, accessToken, "actionLoginFlag")
                .map(new Function<DoraemonConfigBean, DoraemonConfigBean>() {
                    @Override
                    public DoraemonConfigBean apply(DoraemonConfigBean doraemonConfigBean) {
                        // A null reply becomes a default-constructed DoraemonConfigBean, so
                        // subscribers always receive a non-null bean.
                        if (doraemonConfigBean == null) {
                            doraemonConfigBean = new DoraemonConfigBean();
                        }
                        return doraemonConfigBean;
                    }
                });

    }
}
