package com.aldelin.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aldelin.rtc.sdk.media.RtcVideoView;

/**
 * The video area of a call tile: holds the RtcVideoView that media is bound to.
 */
public class TQRtcVideoView extends FrameLayout {
    public final RtcVideoView mVideoView;

    public TQRtcVideoView(Context context) {
        this(context, null);
    }

    public TQRtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new RtcVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mVideoView.setZOrderMediaOverlay(isMediaOverlay);
    }

    public void setScalingType(RtcVideoView.ScalingType scalingType) {
        mVideoView.setScalingType(scalingType);
    }

    public void release() {
        mVideoView.release();
        mVideoView.mIsInited = false;
    }
}
