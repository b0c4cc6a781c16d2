/*
 * Starts a one-to-one video call from the chat input panel. onClick checks the network, and
 * startAudioVideoCall looks up the peer's display name asynchronously. The lookup callback then
 * passes the peer to VoipManagerCompat as an invite. A single LaunchTransaction field is shared by
 * the launch and the callback. While it is non-null, further launches are ignored, and it is
 * cleared once the invite is sent or the lookup fails.
 */
package com.aldelin.pat.im.session.action;

import android.text.TextUtils;

import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.pat.R;
import com.aldelin.tqim.sdk.common.util.NetworkUtil;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.message.module.action.BaseAction;
import com.aldelin.tqim.sdk.user.UserInfoHelper;

import java.io.Serializable;

public class AVChatAction extends BaseAction {


    /**
     * 发起会话时参数
     */
    private LaunchTransaction transaction;

    public AVChatAction() {
        super(R.drawable.tqim_message_plus_video_chat_selector, R.string.tqim_input_panel_video_call);
    }

    /**
     * 可以自定义文字，底部功能栏视频UI
     *
     * @param titleId 文字
     */
    public AVChatAction(int titleId) {
        super(R.drawable.tqim_message_plus_video_chat_selector, titleId);
    }

    @Override
    public void onClick() {
        // When offline, a tap only shows a toast and no transaction is created.
        if (NetworkUtil.isNetAvailable(getActivity())) {
            startAudioVideoCall();
        } else {
            ToastHelper.showToast(getActivity(), R.string.tqim_network_is_not_available);
        }
    }

    /**
     * 音频视频语音通话
     */
    public void startAudioVideoCall() {
        // A lookup is already pending, so a repeated tap does nothing.
        if (transaction != null) {
            return;
        }
        String userId = getAccount();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Created before the lookup starts, so the callback can check that the transaction still
        // belongs to this session's account.
        transaction = new LaunchTransaction();
        transaction.setUserId(userId);
        UserInfoHelper.getUserDisplayName(userId, (success, displayInfo, errorCode) -> {
            // The callback may arrive after the screen has closed, in which case nothing is
            // touched and no call is placed.
            if (getContainer() == null
                    || getContainer().activity == null
                    || getContainer().activity.isFinishing()) {
                return;
            }
            if (success) {
                if (!checkTransactionValid()) {
                    return;
                }
                transaction.setDisplayName(displayInfo);

                VoipManagerCompat.getInstance().inviteConnectVideo(
                        new CallMessageInfo.Member(transaction.getUserId(), transaction.getDisplayName()));
                // Cleared after the invite so that the next tap can start a new call.
                transaction = null;
            } else {
                if (!checkTransactionValid()) {
                    return;
                }
                // A failed lookup places no call but frees the guard, so the user can try again.
                transaction = null;
            }
        });
    }

    /**
     * Returns true only when a transaction is pending and its user id equals the current session
     * account. On a mismatch, for example when the session changed from account a to account b
     * during the lookup, the transaction is discarded and false is returned.
     */
    private boolean checkTransactionValid() {
        if (transaction == null) {
            return false;
        }
        if (transaction.getUserId() == null ||
                !transaction.getUserId().equals(getAccount())) {
            transaction = null;
            return false;
        }
        return true;
    }

    private static class LaunchTransaction implements Serializable {

        private static final long serialVersionUID = -8343942728821704154L;
        private String displayName;
        private String userId;

        public String getDisplayName() {
            return displayName;
        }

        public String getUserId() {
            return userId;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
