/*
 * Defines the contract for the notice-settings screen: the presenter loads the settings list or
 * submits settings. The viewer gets a success and a failure callback for each request.
 */
package com.aldelin.pat.user.ui.activity.noticesetting;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.pat.bean.NoticeSettingBean;

import java.util.List;

public interface NoticeSettingContract {
    interface INoticeSettingViewer extends Viewer {
        void requestNoticeSettingSuccess(List<NoticeSettingBean> beanList);
        void requestNoticeSettingFail(String errorMsg);

        void requestSetNoticeConfigSuccess(String msg);
        void requestSetNoticeConfigFail(String errorMsg);
    }


    interface INoticeSettingPresenter extends Presenter {
        void requestNoticeSetting();
        /**
         * Both settings are passed as ints rather than booleans.
         */
        void requestSetNoticeConfig(int isReceivePush,int isVoice);
    }
}
