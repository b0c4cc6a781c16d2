/*
 * Pairs the contacts view with its presenter. The presenter starts the contacts-list and
 * parent-department requests, and each result comes back to the view as one success callback or
 * one error callback.
 */
package com.aldelin.pat.ui.contacts;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.hostlib.providers.pojo.Department;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.mvp.base.BaseViewer;

import java.util.List;

public interface ContactsContract {
    /**
     * Implemented by the screen that shows contacts. ContactsListObserver drives the list
     * callbacks and ContactsParentDeptObserver drives the department callbacks.
     */
    interface IContactsViewer extends BaseViewer {
        void onRequestContactsListSuccess(List<Contacts> contactsList);

        void onRequestContactsListError(int errorCode, String errorMessage);

        void onRequestParentDeptSuccess(Department parentDept);

        void onRequestParentDeptError(int errorCode, String errorMessage);
    }

    interface IContactsPresenter extends Presenter {
        /**
         * 请求通讯录数据
         *
         * @param content      搜索内容
         * @param orgId        组织编码
         * @param deptValue    是否上级组织
         * @param jurisdiction 是否辖区内
         */
        void requestContactsList(String content, String orgId, String deptValue, String jurisdiction);

        /**
         * 请求上级组织的请求
         *
         * @param deptId 当前请求组织id
         */
        void requestParentDept(String deptId);
    }
}
