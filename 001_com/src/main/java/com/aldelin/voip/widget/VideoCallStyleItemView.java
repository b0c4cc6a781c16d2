/*
 * Builds the standard tile of a video call list around one VideoCallBaseItemView, sized from the
 * screen width with 5dp side margins. After inflation it requests media-overlay ordering for the
 * video view, gives the view the item background and then rewrites its layout params once. The
 * data, the video view and the more-button visibility go straight to the inner view. Taps on its
 * more and full-screen buttons are passed on to listeners held here, and
 * VideoCallSmallStyleItemView also uses the MoreButtonClickListener declared here.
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

public class VideoCallStyleItemView extends FrameLayout {


    private VideoCallBaseItemView videoCallBaseItemView;

    public VideoCallStyleItemView(Context context) {
        super(context);
        init(context);
    }

    public VideoCallStyleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public VideoCallStyleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        inflate(context, R.layout.voip_video_group_listitem_style_layout, this);
        videoCallBaseItemView = findViewById(R.id.video_call_base_view);
        videoCallBaseItemView.getVideoView().setZOrderMediaOverlay(true);
        videoCallBaseItemView.setBackgroundResource(R.color.voip_call_item_background);

        // The cast assumes the inflated parent gave the inner view margin-capable params; any
        // other type would throw ClassCastException here.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) videoCallBaseItemView.getLayoutParams();
        marginLayoutParams.leftMargin = SizeUtils.dp2px(5);
        marginLayoutParams.rightMargin = SizeUtils.dp2px(5);

        // Width is 2/7 of the screen width and height is 5/14 of it, so height is 5/4 of width. On
        // a 1080px screen, 2160/7 truncates to 308 and 5400/14 truncates to 385. Multiplying
        // before dividing keeps the integer truncation under one pixel.
        marginLayoutParams.width = ScreenUtils.getScreenWidth(context) * 2 / 7;
        marginLayoutParams.height = ScreenUtils.getScreenWidth(context) * 5 / 14;

        // Writing the params back is what applies the new margins and size at the next layout
        // pass.
        videoCallBaseItemView.setLayoutParams(marginLayoutParams);

        // Each forwarder reads its field at tap time, so a listener can be attached after
        // construction; with a null field the tap does nothing.
        videoCallBaseItemView.setMoreButtonClickListener(userStatusInfo -> {
            if (moreButtonClickListener != null) {
                moreButtonClickListener.moreButtonClick(userStatusInfo);
            }
        });
        videoCallBaseItemView.setFullScreenButtonClickListener(userStatusInfo -> {
            if (fullScreenButtonClickListener != null) {
                fullScreenButtonClickListener.fullScreenButtonClick(userStatusInfo);
            }
        });
    }

    public void setMoreButtonVisibility(int visibility) {
        videoCallBaseItemView.setMoreButtonVisibility(visibility);
    }

    public TQRtcVideoView getVideoView() {
        return videoCallBaseItemView.getVideoView();
    }

    public void setData(VoipUserStatusInfo userStatusInfo) {
        videoCallBaseItemView.setData(userStatusInfo);
    }

    public void setMoreButtonClickListener(MoreButtonClickListener moreButtonClickListener) {
        this.moreButtonClickListener = moreButtonClickListener;
    }

    private MoreButtonClickListener moreButtonClickListener;

    /**
     * Callback for the inner view's more button; it receives the user data that view reports.
     */
    public interface MoreButtonClickListener {
        void moreButtonClick(VoipUserStatusInfo userStatusInfo);

    }

    public void setFullScreenButtonClickListener(FullScreenButtonClickListener fullScreenButtonClickListener) {
        this.fullScreenButtonClickListener = fullScreenButtonClickListener;
    }

    private FullScreenButtonClickListener fullScreenButtonClickListener;

    public interface FullScreenButtonClickListener {
        void fullScreenButtonClick(VoipUserStatusInfo userStatusInfo);

    }
}
