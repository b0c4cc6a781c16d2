package com.aldelin.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;

/**
 * One member's tile: video, name, join state, microphone state and the more and full-screen
 * buttons, which report the member shown.
 */
public class VideoCallBaseItemView extends FrameLayout {
    private final TQRtcVideoView videoView;
    private final TextView nickname;
    private final TextView orgname;
    private final TextView joinState;
    private final TextView micState;
    private final View moreButton;
    private VoipUserStatusInfo data;
    private VideoCallStyleItemView.MoreButtonClickListener moreButtonClickListener;
    private VideoCallStyleItemView.FullScreenButtonClickListener fullScreenButtonClickListener;

    public VideoCallBaseItemView(Context context) {
        this(context, null);
    }

    public VideoCallBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.voip_video_call_base_item, this);
        videoView = findViewById(R.id.video_view);
        nickname = findViewById(R.id.nickname_center);
        orgname = findViewById(R.id.orgname_center);
        joinState = findViewById(R.id.user_join_state);
        micState = findViewById(R.id.mic_state);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(v -> {
            if (moreButtonClickListener != null) {
                moreButtonClickListener.moreButtonClick(data);
            }
        });
        findViewById(R.id.iv_fullscreen).setOnClickListener(v -> {
            if (fullScreenButtonClickListener != null) {
                fullScreenButtonClickListener.fullScreenButtonClick(data);
            }
        });
    }

    public TQRtcVideoView getVideoView() {
        return videoView;
    }

    public void setData(VoipUserStatusInfo info) {
        data = info;
        if (info == null) {
            return;
        }
        nickname.setText(info.nickname);
        orgname.setText(info.isSelf ? getContext().getString(R.string.voip_me) : "");
        int state = info.uiState == 0 ? R.string.voip_state_calling
                : info.uiState == -1 ? R.string.voip_state_refused
                : info.uiState == -2 ? R.string.voip_state_left : R.string.voip_state_joined;
        joinState.setText(state);
        micState.setText(info.enableMicphone ? R.string.voip_mic_on : R.string.voip_mic_off);
        videoView.setVisibility(info.enableVideo && info.uiState > 0 ? VISIBLE : INVISIBLE);
    }

    public VoipUserStatusInfo getData() {
        return data;
    }

    public void setUIType(int uiType) {
        if (data != null) {
            data.uiType = uiType;
        }
    }

    public void setMoreButtonVisibility(int visibility) {
        moreButton.setVisibility(visibility);
    }

    public void setMoreButtonClickListener(VideoCallStyleItemView.MoreButtonClickListener listener) {
        moreButtonClickListener = listener;
    }

    public void setFullScreenButtonClickListener(VideoCallStyleItemView.FullScreenButtonClickListener listener) {
        fullScreenButtonClickListener = listener;
    }
}
