/*
 * Builds the small tile of a video call list around one VideoCallBaseItemView. It inflates a
 * layout, requests media-overlay ordering for the tile's video view and gives it the item
 * background. The data, the video view and the more-button visibility all go straight to the inner
 * view. Taps on the inner view's more and full-screen buttons are passed on to listeners stored
 * here, and the more-button listener reuses the interface declared in VideoCallStyleItemView.
 */
package com.aldelin.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;

public class VideoCallSmallStyleItemView extends FrameLayout {


    private VideoCallBaseItemView videoCallBaseItemView;

    public VideoCallSmallStyleItemView(Context context) {
        super(context);
        init(context);
    }

    public VideoCallSmallStyleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public VideoCallSmallStyleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        inflate(context, R.layout.voip_video_group_listitem_big_style_layout, this);
        videoCallBaseItemView = findViewById(R.id.video_call_base_view);
        // Unlike the big tile, this tile requests media-overlay Z ordering on its video view.
        videoCallBaseItemView.getVideoView().setZOrderMediaOverlay(true);
        videoCallBaseItemView.setBackgroundResource(R.color.voip_call_item_background);
        // Both forwarders look up their field when the tap happens, so a listener can be set or
        // replaced later; a null field means the tap is ignored.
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

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and passes it unchanged to the
     * inner view.
     */
    public void setMoreButtonVisibility(int visibility) {
        videoCallBaseItemView.setMoreButtonVisibility(visibility);
    }

    public TQRtcVideoView getVideoView() {
        return videoCallBaseItemView.getVideoView();
    }

    public void setData(VoipUserStatusInfo userStatusInfo) {
        videoCallBaseItemView.setData(userStatusInfo);
    }

    public void setMoreButtonClickListener(VideoCallStyleItemView.MoreButtonClickListener moreButtonClickListener) {
        this.moreButtonClickListener = moreButtonClickListener;
    }

    /**
     * Typed with VideoCallStyleItemView's interface, so one more-button handler fits both tile
     * classes.
     */
    private VideoCallStyleItemView.MoreButtonClickListener moreButtonClickListener;

    public void setFullScreenButtonClickListener(FullScreenButtonClickListener fullScreenButtonClickListener) {
        this.fullScreenButtonClickListener = fullScreenButtonClickListener;
    }

    private FullScreenButtonClickListener fullScreenButtonClickListener;

    public interface FullScreenButtonClickListener {
        void fullScreenButtonClick(VoipUserStatusInfo userStatusInfo);

    }
}
