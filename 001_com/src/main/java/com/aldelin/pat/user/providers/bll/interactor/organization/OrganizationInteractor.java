/*
 * Queries the organization tree through OrganizationApi. requestChildOrgList reads the stored
 * user's organization and picks one of two endpoints from it: the department endpoint or the
 * organization endpoint. Both endpoints get the same JSON body holding parentId. requestOrgDetail
 * always uses the department view endpoint. Each call adds the gateway host and the stored access
 * token.
 */
package com.aldelin.pat.user.providers.bll.interactor.organization;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.FieldResponse;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.OrganizationApi;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 获取组织数据
 */
public class OrganizationInteractor extends BaseInteractor {

    /**
     * Compared against the orgNo of the stored organization to pick the child-list endpoint.
     */
    private static final String FUNCTION_DEPARTMENT_TYPE = "90180002";// 职能部门

    @Api
    OrganizationApi mOrganizationApi;

    public void setOrganizationApi(OrganizationApi organizationApi) {
        mOrganizationApi = organizationApi;
    }

    /**
     * 根据上级组织ID，查询其下级组织
     *
     * @param parentId 上级组织ID
     */
    public Observable<FieldResponse<Organization>> requestChildOrgList(long parentId) {
        // The orgNo read here holds the user's org type, because
        // UserInfoInteractor.requestUserInfo copies getOrgType into setOrgNo before saving.
        String format = UserRepository.getUserOrg().getOrgNo();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("parentId", parentId);
        RequestBody requestBody = RequestBody.create(jsonObject.toString(),MediaType.parse("application/json"));
        // Calling equals on the constant means a null orgNo falls to the else branch. For example,
        // an orgNo of "90180002" goes to deptManage, and any other value goes to orgManage.
        if(FUNCTION_DEPARTMENT_TYPE.equals(format)){
            String url = ServerConfigManager.getServerConfig().getGateWayHostUrl()
                    + "/gridcloud-usercenter/deptManage/view/children";
            // The department branch uses getChildOrgListType, a separate API method, but sends the
            // same parentId body.
            return mOrganizationApi.getChildOrgListType(url, UserRepository.getAccessToken(), requestBody);
        }else {
            String url = ServerConfigManager.getServerConfig().getGateWayHostUrl()
                    + "/gridcloud-usercenter/orgManage/view/children";
            return mOrganizationApi.getChildOrgList(url, UserRepository.getAccessToken(), requestBody);
        }

    }

    public Observable<Organization> requestOrgDetail(String orgId) {
        JSONObject jsonObject = new JSONObject();
        // The id is sent under the key "deptId", so it is always looked up as a department,
        // whatever kind of org it names.
        jsonObject.put("deptId", orgId);
        RequestBody requestBody = RequestBody.create(jsonObject.toString() ,MediaType.parse("application/json"));
        String url = ServerConfigManager.getServerConfig().getGateWayHostUrl()
                + "/gridcloud-usercenter/deptManage/viewDept";
        return mOrganizationApi.getOrgDetail(url, UserRepository.getAccessToken(), requestBody);
    }
}
