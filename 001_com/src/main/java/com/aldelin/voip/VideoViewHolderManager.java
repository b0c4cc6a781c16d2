/*
 * Holds the per-member video tile wrappers used in a call. Each holder is built for one Style,
 * inflates the matching layout and keeps only that style's root view. For that reason getRoot,
 * getVideoView and notifyDataChange all branch on the same style field. A holder carries one
 * VoipUserStatusInfo: bindData stores it and redraws, the state setters change one field of it and
 * redraw, and unbindData clears it. release frees the video view and drops the root references,
 * after which the getters return null.
 */
package com.aldelin.voip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;
import com.aldelin.rtc.sdk.media.RtcVideoView;
import com.aldelin.voip.widget.VideoCallBigStyleItemView;
import com.aldelin.voip.widget.VideoCallSmallStyleItemView;
import com.aldelin.voip.widget.VideoCallStyleItemView;

public class VideoViewHolderManager {

    /**
     * The constructors of the subclasses are package-private, so holders can only be created
     * inside this package.
     */
    public static class RenderBigHolder extends BaseRenderHolder {
        RenderBigHolder(Context context) {
            super(context, Style.Fullscreen);
        }
    }

    public static class RenderSmallHolder extends BaseRenderHolder {
        RenderSmallHolder(Context context) {
            super(context, Style.Small);
        }
    }

    public static class RenderHolder extends BaseRenderHolder {
        RenderHolder(Context context) {
            super(context, Style.List);
        }
    }

    /**
     * Decides which layout and which root view type a holder uses.
     */
    public enum Style {
        List, Small, Fullscreen
    }

    public static abstract class BaseRenderHolder {

        protected Context context;
        protected VideoCallStyleItemView callRoot;
        protected VideoCallSmallStyleItemView smallCallRoot;
        protected VideoCallBigStyleItemView fullscreenCallRoot;
        /**
         * Can be set after construction. The list and small roots forward their more-button clicks
         * through this field, so a later setMoreButtonClickListener takes effect without rewiring
         * them.
         */
        protected VideoCallStyleItemView.MoreButtonClickListener moreButtonClickListener = null;

        /**
         * Fixed at construction. Every accessor relies on it to pick which of the three roots is
         * in use.
         */
        private final Style style;

        public VoipUserStatusInfo userStatusInfo;

        BaseRenderHolder(Context context, Style style) {
            this.context = context;
            this.style = style;
            if (style == Style.List) {
                // Inflated with no parent. The holder keeps the view with id root found inside it.
                View inflate = LayoutInflater.from(context).inflate(R.layout.voip_video_group_listitem_user_style_layout, null);
                callRoot = inflate.findViewById(R.id.root);
                callRoot.setMoreButtonClickListener(user -> {
                    if (moreButtonClickListener != null) {
                        moreButtonClickListener.moreButtonClick(user);
                    }
                });
            } else if (style == Style.Small) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.voip_video_group_listitem_small_user_style_layout, null);
                smallCallRoot = inflate.findViewById(R.id.root);
                smallCallRoot.setMoreButtonClickListener(user -> {
                    if (moreButtonClickListener != null) {
                        moreButtonClickListener.moreButtonClick(user);
                    }
                });
            } else if (style == Style.Fullscreen) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.voip_video_group_listitem_big_user_style_layout, null);
                // The fullscreen root gets no more-button forwarding, so
                // setMoreButtonClickListener has no effect for this style.
                fullscreenCallRoot = inflate.findViewById(R.id.root);
            }
        }


        /**
         * Returns null after release, because the chosen root reference has been cleared.
         */
        public FrameLayout getRoot() {
            if (style == Style.List) {
                return callRoot;
            } else if (style == Style.Small) {
                return smallCallRoot;
            } else if (style == Style.Fullscreen) {
                return fullscreenCallRoot;
            }
            return null;
        }

        public RtcVideoView getVideoView() {
            if (style == Style.List) {
                if (callRoot != null) {
                    // Reaches the RtcVideoView through the mVideoView field of the item view's
                    // video wrapper.
                    return callRoot.getVideoView().mVideoView;
                }
            } else if (style == Style.Small) {
                if (smallCallRoot != null) {
                    return smallCallRoot.getVideoView().mVideoView;
                }
            } else if (style == Style.Fullscreen) {
                if (fullscreenCallRoot != null) {
                    return fullscreenCallRoot.getVideoView().mVideoView;
                }
            }
            return null;
        }

        /**
         * Pushes the current userStatusInfo to the root view of this style. After unbindData, that
         * value is null.
         */
        public void notifyDataChange() {
            if (style == Style.List) {
                if (callRoot != null) {
                    callRoot.setData(userStatusInfo);
                }
            } else if (style == Style.Small) {
                if (smallCallRoot != null) {
                    smallCallRoot.setData(userStatusInfo);
                }
            } else if (style == Style.Fullscreen) {
                if (fullscreenCallRoot != null) {
                    fullscreenCallRoot.setData(userStatusInfo);
                }
            }
        }

        public void setMoreButtonClickListener(VideoCallStyleItemView.MoreButtonClickListener listener) {
            moreButtonClickListener = listener;
        }

        /**
         * Clears only the data. The view keeps what it last drew until the next notifyDataChange.
         */
        public void unbindData() {
            userStatusInfo = null;
        }

        public void bindData(VoipUserStatusInfo data) {
            userStatusInfo = data;
            notifyDataChange();
        }

        /**
         * Needs bound data. This setter and the two below throw NullPointerException after
         * unbindData or before bindData.
         */
        public void updateState(int state) {
            // Changes the bound object itself, so anyone else holding the same object also sees
            // the new value.
            userStatusInfo.uiState = state;
            notifyDataChange();
        }

        public void enableMicphone(boolean enable) {
            userStatusInfo.enableMicphone = enable;
            notifyDataChange();
        }

        public void enableVideo(boolean enable) {
            userStatusInfo.enableVideo = enable;
            notifyDataChange();
        }


        /**
         * Releases the renderer and clears mIsInited, but keeps the root views, so the holder can
         * still be shown.
         */
        public void releaseVideoView() {
            if (getVideoView() != null) {
                getVideoView().release();
                getVideoView().mIsInited = false;
            }
        }

        /**
         * Does the same release as releaseVideoView and then drops every root reference.
         * userStatusInfo is kept, but getRoot and getVideoView return null from then on.
         */
        public void release() {
            if (getVideoView() != null) {
                getVideoView().release();
                getVideoView().mIsInited = false;
            }
            if (callRoot != null) {
                callRoot = null;
            }
            if (smallCallRoot != null) {
                smallCallRoot = null;
            }
            if (fullscreenCallRoot != null) {
                fullscreenCallRoot = null;
            }
        }
    }
}
