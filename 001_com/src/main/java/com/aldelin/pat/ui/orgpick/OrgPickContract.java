/*
 * Pairs a presenter that loads an org's children by id with a view that receives either the child
 * list or an error code and message.
 */
package com.aldelin.pat.ui.orgpick;

import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.hostlib.providers.pojo.Organization;

import java.util.List;

/**
 * OrgPickContract
 */
public interface OrgPickContract {

    interface IOrgPickPresenter {
        void requestChildOrgList(long orgId);
    }

    interface IOrgPickView extends Viewer {
        void onRequestChildOrgListSuccess(List<Organization> childOrgList);
        void onRequestChildOrgListError(int code, String message);
    }

}
