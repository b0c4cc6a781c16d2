/*
 * Bottom popup of actions on one meeting member. setData stores the member and shows its nickname
 * as the title. show then picks one of two row sets from the member's uiState and anchors the
 * popup at the bottom of the window. Each row dismisses the popup and passes the stored member and
 * a fixed action code to the listener. The codes run 0 to 5 in the order the rows are wired below,
 * and cancel reports nothing.
 */
package com.aldelin.voip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;

public class MemberControlPopupWindow extends PopupWindow {
    private final TextView mTvTitle;
    private final View mShieldAudio;
    private final View mShieldVideo;
    private final View mOutMeetingRoom;

    private final View mInviteAgain;
    private final View mRemoveMeetingRoom;

    /**
     * The member the rows act on. It stays null until setData gets a non-null value. After that it
     * is kept across shows, because a later null passed to setData is ignored.
     */
    private VoipUserStatusInfo userStatusInfo;

    public MemberControlPopupWindow(Context context, OnItemClickListener onItemClickListener) {
        super(LayoutInflater.from(context).inflate(R.layout.voip_popup_member_control, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.VoIP_PopupBottomAnim);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        mTvTitle = getContentView().findViewById(R.id.tv_title);
        // The fullscreen row is never hidden by show, so code 0 is offered in both row sets.
        getContentView().findViewById(R.id.ll_fullscreen).setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) {
                // userStatusInfo is read at click time, not when the listener is wired, so it
                // reflects the latest setData and may be null if setData was never called.
                onItemClickListener.onItemClick(userStatusInfo, 0);
            }
        });
        mShieldAudio = getContentView().findViewById(R.id.ll_shield_audio);
        mShieldAudio.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(userStatusInfo, 1);
            }
        });
        mShieldVideo = getContentView().findViewById(R.id.ll_shield_video);
        mShieldVideo.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(userStatusInfo, 2);
            }
        });
        mOutMeetingRoom = getContentView().findViewById(R.id.ll_out_meeting_room);
        mOutMeetingRoom.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(userStatusInfo, 3);
            }
        });
        mInviteAgain = getContentView().findViewById(R.id.ll_invite_again);
        mInviteAgain.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(userStatusInfo, 4);
            }
        });
        mRemoveMeetingRoom = getContentView().findViewById(R.id.ll_remove_meeting_room);
        mRemoveMeetingRoom.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(userStatusInfo, 5);
            }
        });
        getContentView().findViewById(R.id.ll_cancel).setOnClickListener(v -> dismiss());
    }

    public void show(View view) {
        // A uiState of -1 or -2 picks the second row set, with invite again and remove. Any other
        // state, or no member at all, picks the first set.
        if (userStatusInfo != null && (userStatusInfo.uiState == -1 || userStatusInfo.uiState == -2)) {
            show(view, 2);
        } else {
            show(view, 1);
        }
    }

    /**
     * Private, so the row set can only be chosen through the member's state.
     */
    private void show(View view, int type) {
        // The two sets never overlap. Type 2 hides the audio, video and out rows and shows invite
        // and remove; otherwise it is the reverse.
        if (type == 2) {
            mShieldAudio.setVisibility(View.GONE);
            mShieldVideo.setVisibility(View.GONE);
            mOutMeetingRoom.setVisibility(View.GONE);
            mInviteAgain.setVisibility(View.VISIBLE);
            mRemoveMeetingRoom.setVisibility(View.VISIBLE);
        } else {
            mShieldAudio.setVisibility(View.VISIBLE);
            mShieldVideo.setVisibility(View.VISIBLE);
            mOutMeetingRoom.setVisibility(View.VISIBLE);
            mInviteAgain.setVisibility(View.GONE);
            mRemoveMeetingRoom.setVisibility(View.GONE);
        }
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setData(VoipUserStatusInfo userStatusInfo) {
        // A null argument leaves both the stored member and the title unchanged.
        if (userStatusInfo == null) {
            return;
        }
        this.userStatusInfo = userStatusInfo;
        mTvTitle.setText(this.userStatusInfo.nickname);
    }

    public interface OnItemClickListener {
        void onItemClick(VoipUserStatusInfo userStatusInfo, int action);
    }
}
