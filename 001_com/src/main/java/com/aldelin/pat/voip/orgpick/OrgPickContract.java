/*
 * Defines the MVP contract for picking an organization: the presenter asks for a node's parent or
 * for its child list, and the view receives each outcome through a paired success callback or an
 * error callback that carries a code and a message.
 */
package com.aldelin.pat.voip.orgpick;

import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.hostlib.providers.pojo.Organization;

import java.util.List;

public interface OrgPickContract {
    interface IOrgPickView extends Viewer {
        void onRequestParentOrgSuccess(Organization organization);

        void onRequestParentOrgError(int code, String message);

        void onRequestChildOrgListSuccess(List<Organization> orgList);

        void onRequestChildOrgListError(int code, String message);
    }

    interface IOrgPickPresenter {
        /**
         * 请求当前节点的父节点信息
         */
        void requestParentOrgInfo(String orgNo);

        /**
         * 请求子组织列表
         */
        void requestChildOrgList(long orgId);
    }
}
