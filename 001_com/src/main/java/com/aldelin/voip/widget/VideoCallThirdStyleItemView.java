/*
 * Builds a grid tile of a video call around one VideoCallBaseItemView. Its width is a third of the
 * screen width less 2dp, and its height keeps a 3:4 width-to-height shape. The data and the video
 * view go straight to the inner view. Only full-screen taps are passed on, to a listener stored
 * here. Unlike the other tiles, this one sets no background or overlay order and has no
 * more-button hook.
 */
package com.aldelin.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;
import com.aldelin.voip.util.ScreenUtils;
import com.aldelin.voip.util.SizeUtils;

public class VideoCallThirdStyleItemView extends FrameLayout {


    private VideoCallBaseItemView videoCallBaseItemView;

    public VideoCallThirdStyleItemView(Context context) {
        super(context);
        init(context);
    }

    public VideoCallThirdStyleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public VideoCallThirdStyleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        inflate(context, R.layout.voip_video_group_listitem_third_style_layout, this);
        videoCallBaseItemView = findViewById(R.id.video_call_base_view);

        // Only width and height are changed, so no cast to a margin type is needed here.
        ViewGroup.LayoutParams marginLayoutParams = videoCallBaseItemView.getLayoutParams();
        // Example: on a 1080px screen where dp2px(2) returns 6, width is (1080 - 6) / 3 = 358 and
        // height is 358 * 4 / 3 = 477, with integer division truncating both.
        marginLayoutParams.width = (ScreenUtils.getScreenWidth(context) - SizeUtils.dp2px(2)) / 3;
        marginLayoutParams.height = marginLayoutParams.width * 4 / 3;
        videoCallBaseItemView.setLayoutParams(marginLayoutParams);

        // The field is read when the tap happens, so a listener set later still takes effect; if
        // none is set, the tap is ignored.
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
    }

    public void setFullScreenButtonClickListener(FullScreenButtonClickListener fullScreenButtonClickListener) {
        this.fullScreenButtonClickListener = fullScreenButtonClickListener;
    }

    private FullScreenButtonClickListener fullScreenButtonClickListener;

    public interface FullScreenButtonClickListener {
        void fullScreenButtonClick(VoipUserStatusInfo userStatusInfo);

    }
}
