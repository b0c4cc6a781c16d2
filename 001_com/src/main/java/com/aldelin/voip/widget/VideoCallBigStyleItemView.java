/*
 * Wraps one VideoCallBaseItemView as the large tile: it inflates the big-style layout, sets the
 * call background, hides the top menu row and the join-state label, and enlarges the centred name
 * texts. Callers pass a VoipUserStatusInfo through setData and reach the rendering surface through
 * getVideoView, and both calls go straight to the inner view. Full-screen button taps from the
 * inner view are passed on to a listener registered here.
 */
package com.aldelin.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;

public class VideoCallBigStyleItemView extends FrameLayout {


    private VideoCallBaseItemView videoCallBaseItemView;
    private TextView userJoinState;
    private ViewGroup menuTopLayout;


    public VideoCallBigStyleItemView(Context context) {
        super(context);
        init(context);
    }

    public VideoCallBigStyleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public VideoCallBigStyleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Inflation has to run first, because every findViewById below searches the children it
        // adds.
        inflate(context, R.layout.voip_video_group_listitem_big_style_layout, this);
        videoCallBaseItemView = findViewById(R.id.video_call_base_view);
        videoCallBaseItemView.setBackgroundResource(R.color.voip_call_background);

        // The menu row and the join label are hidden here and again in setData, so this style
        // never shows them.
        menuTopLayout = (ViewGroup) videoCallBaseItemView.findViewById(R.id.ll_menu_top);
        menuTopLayout.setVisibility(View.INVISIBLE);

        userJoinState = videoCallBaseItemView.findViewById(R.id.user_join_state);
        userJoinState.setVisibility(View.INVISIBLE);

        TextView nicknameTextView = (TextView) videoCallBaseItemView.findViewById(R.id.nickname_center);
        // These sizes are in density-independent pixels, so 18 and 16 scale with screen density
        // but not with the user's font scale setting.
        nicknameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        TextView orgnameTextView = videoCallBaseItemView.findViewById(R.id.orgname_center);
        orgnameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // The lambda reads the field when the tap happens, so a listener set after construction is
        // still used; if none is set, the tap is dropped.
        videoCallBaseItemView.setFullScreenButtonClickListener(userStatusInfo -> {
            if (fullScreenButtonClickListener != null) {
                fullScreenButtonClickListener.fullScreenButtonClick(userStatusInfo);
            }
        });

    }

    public TQRtcVideoView getVideoView() {
        return videoCallBaseItemView.getVideoView();
    }


    public void setData(VoipUserStatusInfo userStatusInfo) {
        videoCallBaseItemView.setData(userStatusInfo);
        // Hiding runs after the inner view's setData so that these two views end up invisible,
        // whatever that call did to them.
        menuTopLayout.setVisibility(View.INVISIBLE);
        userJoinState.setVisibility(View.INVISIBLE);


    }

    public void setFullScreenButtonClickListener(FullScreenButtonClickListener fullScreenButtonClickListener) {
        this.fullScreenButtonClickListener = fullScreenButtonClickListener;
    }

    private FullScreenButtonClickListener fullScreenButtonClickListener;

    public interface FullScreenButtonClickListener {
        void fullScreenButtonClick(VoipUserStatusInfo userStatusInfo);

    }
}
