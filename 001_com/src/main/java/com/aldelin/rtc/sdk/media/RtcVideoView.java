/*
 * Wraps the WebRTC SurfaceViewRenderer, records the mirror setting in a public field, and maps the
 * view's own ScalingType constants one-to-one onto RendererCommon.ScalingType.
 */
package com.aldelin.rtc.sdk.media;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class RtcVideoView extends SurfaceViewRenderer {

    public enum ScalingType {
        /**
         * 适应窗口
         */
        SCALE_ASPECT_FIT,

        /**
         * 填充窗口
         */
        SCALE_ASPECT_FILL,

        /**
         * 平衡窗口
         */
        SCALE_ASPECT_BALANCED
    }

    /**
     * Updated on every setMirror call, before the call is passed on to the renderer.
     */
    public boolean mIsMirror;
    /**
     * Never written or read in this class.
     */
    public boolean mIsInited;

    public RtcVideoView(Context context) {
        super(context);
    }

    public RtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMirror(boolean mirror) {
        mIsMirror = mirror;
        super.setMirror(mirror);
    }

    /**
     * Each constant maps to the renderer type with the same name. Passing null throws a
     * NullPointerException at the switch instead of reaching the default branch.
     */
    public void setScalingType(ScalingType scalingType) {

        RendererCommon.ScalingType scale;

        switch (scalingType) {
            case SCALE_ASPECT_FIT:
                scale = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                break;
            case SCALE_ASPECT_FILL:
                scale = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                break;
            case SCALE_ASPECT_BALANCED:
                scale = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
                break;
            default:
                scale = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
        }

        super.setScalingType(scale);
    }


}
