/*
 * Loads, edits and caches the signed-in user's data and permissions. requestUserInfo fetches the
 * profile, builds an Organization from its flat fields and saves both to UserRepository, which the
 * other interactors then read for ids, org type and token. The profile edit and password change
 * post JSON bodies; the passwords are hashed first. requestWorkBenchPermissions fetches two
 * permission lists at the same time, merges them in a fixed order and stores the result in
 * PermissionRepository as a side effect of emitting it.
 */
package com.aldelin.pat.user.providers.bll.interactor.user;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.hostlib.providers.dal.repository.PermissionRepository;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.ModulePermission;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.hostlib.providers.pojo.PermissionMenu;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.bean.UpdatePassWord;
import com.aldelin.pat.uitls.PasswordUtil;
import com.aldelin.pat.uitls.SM3Util;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.UserApi;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 获取用户的基本信息
 */
public class UserInfoInteractor extends BaseInteractor {

    @Api
    private UserApi mUserApi;

    public void setUserApi(UserApi userApi) {
        mUserApi = userApi;
    }

    /**
     * Unlike the other calls, the token comes in as a parameter instead of being read from
     * UserRepository.
     */
    public Observable<User> requestUserInfo(String accessToken) {
        String urlUserInfo = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/userManage/viewUserInfo";
        return mUserApi.getUserInfo(urlUserInfo, accessToken).map(user -> {
            // The nested Organization is put together from flat fields on the user. Note that the
            // org type is stored as orgNo, which OrganizationInteractor compares when choosing an
            // endpoint.
            Organization organization = new Organization();
            organization.setId(user.getOrganizationId());
            organization.setOrgInternalCode(user.getOrgInternalCode());
            organization.setFunOrgCode(user.getFunDepCode());
            organization.setOrgLevel(user.getOrgLevel());
            organization.setOrgName(user.getOrgName());
            organization.setOrgNo(user.getOrgType());
            user.setOrganization(organization);
            // The save happens inside map, so the cached user and organization change only after a
            // successful response.
            UserRepository.saveUser(user);
            return user;
        });
    }


    /**
     * Builds the same body as MainInteractor.updateUserInfo: the two flags are false and the work
     * telephone goes under "telephone". The parsed user is saved only once the server responds.
     */
    public Observable<String> requestUpdateUserInfo(String userVO) {
        User user = (new Gson()).fromJson(userVO, User.class);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("switchUser", false);
        jsonObject.put("resetPwd", false);
        jsonObject.put("mobile", user.getMobile());
        jsonObject.put("id", user.getId());
        jsonObject.put("name", user.getName());
        jsonObject.put("telephone", user.getWorkTel());
        jsonObject.put("email", user.getEmail());
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json"));
        String urlUserInfo =
                ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/userManage/modifyUser";
        return mUserApi.updateUserInfo(urlUserInfo, UserRepository.getAccessToken(), requestBody).map(data -> {
            UserRepository.saveUser(user);
            return data;
        });
    }

    // 修改密码
    public Observable<UpdatePassWord> changeUserPwd(String userId, String oldPassword, String password) {
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl() + "/gridcloud-usercenter/userManage/resetPwd";
        JSONObject jsonObject = new JSONObject();
        // Each password goes first through PasswordUtil.handleLoginPassword and then through
        // SM3Util.encrypt, so the body holds only the resulting digests, never the typed text.
        String oldPasswordSm3 = SM3Util.encrypt(PasswordUtil.handleLoginPassword(oldPassword));
        String passwordSm3 = SM3Util.encrypt(PasswordUtil.handleLoginPassword(password));
        jsonObject.put("userId", userId);
        jsonObject.put("oldPwd", oldPasswordSm3);
        jsonObject.put("pwd", passwordSm3);
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json"));
        return mUserApi.changeUserPwd(url, UserRepository.getAccessToken(), requestBody);
    }

    /*
        合并基础菜单权限与网格App权限，并保存为 ROOT_PERMISSION
 */
    public Observable<List<PermissionInfo>> requestWorkBenchPermissions() {
        String grid_common_namespace = ServerConfigManager.getServerConfig().getUserSystemNamespace();// 获取用户工作台权限用namespace
        // The first request asks for the base menu with an empty app key. The second asks for the
        // menu of the "grid-common-app" key. Both use the namespace from the server config.
        Observable<List<ModulePermission>> permissionInfoObservable01 = mUserApi.getWorkBenchPermissions(grid_common_namespace, "listBaseMenu", "");// 获取用户工作台权限用interface
        Observable<List<ModulePermission>> permissionInfoObservable02 =
                mUserApi.getWorkBenchPermissions(grid_common_namespace, "listMenuByAppKey", "grid-common-app");
        // zip waits for both requests and pairs their first results. If either request fails, the
        // whole Observable fails and nothing is saved.
        return Observable.zip(permissionInfoObservable01, permissionInfoObservable02, (parentModulePermission, modulePermission) -> {
            List<PermissionInfo> permissionInfos = new ArrayList<>();
            // The base menu list is flattened: every non-null appInfo of every module becomes one
            // PermissionInfo, and modules with no appInfos add nothing.
            if (parentModulePermission != null) {
                List<PermissionInfo> data = new ArrayList<>();
                for (ModulePermission module : parentModulePermission) {
                    List<PermissionMenu> appInfos = module.getAppInfos();
                    if (appInfos != null) {
                        for (PermissionMenu appInfo : appInfos) {
                            if (appInfo != null) {
                                data.add(PermissionInfo.newPermissionInfo(appInfo));
                            }
                        }
                    }
                }
                // Base menu entries go first, so they come before any app-key entries in the saved
                // list.
                permissionInfos.addAll(data);
            }
            // From the app-key list, only modules whose ename matches "mobile-gridApp" or
            // "homePage" (ignoring case) are kept. Each adds its own entry followed by its child
            // permissions, in server order. For example, [homePage, other, mobile-gridApp] gives
            // homePage and its children, then mobile-gridApp and its children.
            if (modulePermission != null) {
                for (ModulePermission modulePermission1 : modulePermission) {
                    if (modulePermission1.getEname().equalsIgnoreCase("mobile-gridApp")) {
                        permissionInfos.add(PermissionInfo.newPermissionInfo(modulePermission1));
                        permissionInfos.addAll(modulePermission1.getPermissions());
                    }
                    if (modulePermission1.getEname().equalsIgnoreCase("homePage")) {
                        permissionInfos.add(PermissionInfo.newPermissionInfo(modulePermission1));
                        permissionInfos.addAll(modulePermission1.getPermissions());
                    }
                }
            }
            // The merged list is stored under "ROOT_PERMISSION" before it is emitted, so every
            // subscription writes to storage.
            PermissionRepository.getInstance().savePermission("ROOT_PERMISSION", permissionInfos);
            return permissionInfos;
        });
    }
}
