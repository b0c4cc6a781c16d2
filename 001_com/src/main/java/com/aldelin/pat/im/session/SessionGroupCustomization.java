/*
 * Turns the result of the activity opened with request code 32 into calls on the listener given at
 * construction, and turns stickers off for the session. On RESULT_OK the selected contacts are
 * read from the "data" extra and passed on. Any other result code reports failure, and other
 * request codes are ignored.
 */
package com.aldelin.pat.im.session;

import android.app.Activity;
import android.content.Intent;

import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionGroupCustomization extends SessionCustomization {

    private final SessionGroupCustomListener sessionGroupCustomListener;

    public SessionGroupCustomization(SessionGroupCustomListener sessionGroupCustomListener) {
        this.sessionGroupCustomListener = sessionGroupCustomListener;
        this.withSticker = false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 32: 群音视频选人页面的请求码
        if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                // The cast is unchecked: the extra is whatever Serializable the picker put under
                // "data".
                ArrayList<TQimContacts> selectedAccounts = (ArrayList<TQimContacts>) data.getSerializableExtra("data");
                sessionGroupCustomListener.onSelectedAccountsResult(selectedAccounts);
            } else {
                // Cancellation counts as failure too, since it is any result other than RESULT_OK.
                sessionGroupCustomListener.onSelectedAccountFail();
            }
        }
    }


    /**
     * Because it is Serializable, an implementation can travel inside an Intent or Bundle extra.
     */
    public interface SessionGroupCustomListener extends Serializable {


        /**
         * @param selectedAccounts 成功回调
         */
        void onSelectedAccountsResult(ArrayList<TQimContacts> selectedAccounts);

        /***
         * 失败
         */
        void onSelectedAccountFail();
    }
}
