/*
 * Bottom popup that offers to leave or end a meeting. The constructor inflates the layout and
 * wires each row to dismiss the popup and then report an action code to the listener. show picks
 * which rows appear and then anchors the popup at the bottom of the window of the view it is
 * given.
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

// 结束会议、离开会议弹窗
public class FinishMeetingPopupWindow extends PopupWindow {
    private final TextView mTvTitle;

    private final View mLeaveMeeting;
    private final View mFinishMeeting;

    public FinishMeetingPopupWindow(Context context, OnItemClickListener onItemClickListener) {
        // Full screen width, with the height wrapped to the content.
        super(LayoutInflater.from(context).inflate(R.layout.voip_popup_finish_meeting, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.VoIP_PopupBottomAnim);
        // A background drawable is set so that, with outside touches enabled, a tap outside the
        // popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        mTvTitle = getContentView().findViewById(R.id.tv_title);
        mLeaveMeeting = getContentView().findViewById(R.id.ll_leave_meeting);
        mLeaveMeeting.setOnClickListener(v -> {
            // Dismisses before calling back, so the listener runs with the popup already closed.
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(1);
            }
        });
        mFinishMeeting = getContentView().findViewById(R.id.ll_finish_meeting);
        mFinishMeeting.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(2);
            }
        });
        // Cancel only dismisses and reports nothing to the listener.
        getContentView().findViewById(R.id.ll_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Defaults to type 1, which shows both choices.
     */
    public void show(View view) {
        show(view, 1);
    }


    public void show(View view, int type) {
        // Type 2 hides the leave row and leaves only the end-meeting row. Any other value shows
        // both rows with the other title.
        if (type == 2) {
            mTvTitle.setText(R.string.voip_title_finish_meeting_2);
            mLeaveMeeting.setVisibility(View.GONE);
            mFinishMeeting.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setText(R.string.voip_title_finish_meeting);
            mLeaveMeeting.setVisibility(View.VISIBLE);
            mFinishMeeting.setVisibility(View.VISIBLE);
        }
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public interface OnItemClickListener {
        void onItemClick(int action); // 1-离开会议；2-结束会议
    }
}
