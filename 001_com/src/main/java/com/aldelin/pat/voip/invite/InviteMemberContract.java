/*
 * Pairs a presenter that fetches one page of members by search tag, organisation code and id with
 * a generic list viewer.
 */
package com.aldelin.pat.voip.invite;

import com.aldelin.android.mvp.library.presenter.Presenter;
import com.aldelin.pat.mvp.base.BaseListViewer;

public interface InviteMemberContract {

    interface IInviteMemberPresenter extends Presenter {
        void requestMemberList(String tag, String code, String id, int page, int size);
    }

    interface IInviteMemberViewer<T> extends BaseListViewer<T> {
    }
}
