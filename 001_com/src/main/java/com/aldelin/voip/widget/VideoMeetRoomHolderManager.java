/*
 * Holds the holders for the call's video views: a RecyclerView holder for each strip tile, a plain
 * holder for the single fullscreen view, and a holder that also sets a tile's uiType. The
 * fullscreen holder remembers the user it shows. It applies mic, video and state updates only when
 * the uid matches that user, then redraws its view from the stored info.
 */
package com.aldelin.voip.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;

public class VideoMeetRoomHolderManager {

    public static class VideoCallHolder extends RecyclerView.ViewHolder {

        public VideoCallStyleItemView root;

        public VideoCallHolder(View itemView) {
            super(itemView);

            root = (VideoCallStyleItemView) itemView.findViewById(R.id.root);
        }

        public void bindData(final VoipUserStatusInfo userStatusInfo, int position) {
            this.root.setData(userStatusInfo);
        }

    }

    /**
     * Not a RecyclerView holder. userStatusInfo is the object passed to bindData, so the updates
     * below write into that same object, which in VideoGroupMainView is an entry of the adapter's
     * list.
     */
    public static class FullscreenVideoCallHolder {

        public VideoCallBigStyleItemView root;
        public VoipUserStatusInfo userStatusInfo;

        public FullscreenVideoCallHolder(VideoCallBigStyleItemView itemView) {
            this.root = itemView;
        }

        public void bindData(final VoipUserStatusInfo userStatusInfo) {
            this.userStatusInfo = userStatusInfo;
            this.root.setData(userStatusInfo);
        }

        /**
         * Skips the redraw when no view is set.
         */
        public void notifyDataChange() {
            if (root != null) {
                root.setData(userStatusInfo);
            }
        }

        /**
         * Returns early on a null uid or when no user is bound. Otherwise it changes only the
         * bound user, so events for other members leave the fullscreen view untouched; updateState
         * and enableVideo follow the same rule.
         */
        public void enableMicphone(String uid, boolean eanble) {
            if (uid == null) {
                return;
            }

            if (userStatusInfo == null) {
                return;
            }

            if (uid.equals(userStatusInfo.userId)) {
                userStatusInfo.enableMicphone = eanble;
                notifyDataChange();
            }
        }

        public void enableVideo(String uid, boolean eanble) {
            if (uid == null) {
                return;
            }

            if (userStatusInfo == null) {
                return;
            }

            if (uid.equals(userStatusInfo.userId)) {
                userStatusInfo.enableVideo = eanble;
                notifyDataChange();
            }
        }

        public void updateState(String uid, int state) {
            if (uid == null) {
                return;
            }

            if (userStatusInfo == null) {
                return;
            }

            if (uid.equals(userStatusInfo.userId)) {
                userStatusInfo.uiState = state;
                notifyDataChange();
            }
        }
    }

    public static class FullScreenTypeHolder extends RecyclerView.ViewHolder {

        public VideoCallBaseItemView root;

        public FullScreenTypeHolder(View itemView) {
            super(itemView);

            root = (VideoCallBaseItemView) itemView.findViewById(R.id.root);
        }

        public void bindData(final VoipUserStatusInfo userStatusInfo, int uiType) {
            this.root.setData(userStatusInfo);
            this.root.setUIType(uiType);
        }

    }

}
