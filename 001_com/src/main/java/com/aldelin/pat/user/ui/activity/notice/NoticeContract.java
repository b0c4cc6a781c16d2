/*
 * Defines the contract between the notice screen and its presenter. The presenter takes three
 * requests, each keyed by a user id. For each request the viewer gets one success callback,
 * carrying the parsed beans or a server message, and one failure callback, carrying an error
 * message.
 */
package com.aldelin.pat.user.ui.activity.notice;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.pat.bean.NoticeDetailsBean;
import com.aldelin.pat.bean.NoticeListBean;

import java.util.List;

public interface NoticeContract {


    interface INoticeViewer extends Viewer {
        void requestNoticeListSuccess(List<NoticeListBean> noticeListBeans);
        void requestNoticeListFail(String errorMsg);


        void requestNoticeDetailsSuccess(NoticeDetailsBean bean);
        void requestNoticeDetailsFail(String errorMsg);

        void requestAllReadNoticeSuccess(String msg);
        void requestAllReadNoticeFail(String errorMsg);
    }


    interface INoticePresenter extends Presenter {
        void requestNoticeList(String userId);
        /**
         * page and rows are passed as strings, alongside the notice type in tipType.
         */
        void requestNoticeDetails(String userId,String tipType,String page,String rows);
        void requestAllReadNotice(String userId);
    }


}
