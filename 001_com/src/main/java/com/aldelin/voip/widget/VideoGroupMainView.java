/*
 * Shows a call's participants as a horizontal strip of video tiles next to a separate fullscreen
 * view, and keeps each tile bound to the right media stream. The outer view passes member events
 * (join, leave, mic, video, nickname, state) to the nested adapter. The adapter updates its
 * ordered user list, notifies the affected rows and mirrors each change into the fullscreen holder
 * when that holder shows the same user. The setters copy the room, caller id, caller flag and
 * fullscreen holder into the adapter, and setRoom and setFullscreenCallView must run before
 * preparePublish, updateState, enableVideo or enableMicphone, which use them without null checks.
 * Two uid-to-view maps record which tile each stream is drawn on, so a recycled tile is unbound
 * from its old stream before a new one is bound.
 */
package com.aldelin.voip.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.bean.VoipUserStatusInfo;
import com.aldelin.rtc.sdk.SDKCache;
import com.aldelin.rtc.sdk.core.base.RoomSession;
import com.aldelin.rtc.sdk.media.LocalMedia;
import com.aldelin.rtc.sdk.media.MediaPlayer;
import com.aldelin.rtc.sdk.media.MediaPublisher;
import com.aldelin.rtc.sdk.media.RemoteMedia;
import com.aldelin.rtc.sdk.media.RtcMedia;
import com.aldelin.rtc.sdk.media.RtcVideoView;
import com.aldelin.voip.MemberControlPopupWindow;
import com.aldelin.voip.util.SizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoGroupMainView extends RecyclerView {

    /**
     * Public copies of the session, caller id and caller flag. Set them through the setters below,
     * which also copy the values into the adapter; assigning these fields directly leaves the
     * adapter's copies unchanged.
     */
    public RoomSession room;
    public String callerId;
    public boolean currentUserIsCaller;

    // ui 类型，用户列表显示 还是 单人模式显示
    private static final int UI_MODE_LIST = 1;
    private static final int UI_MODE_SINGLE = 2;
    /**
     * Starts as UI_MODE_LIST and only deleteUser changes it, to UI_MODE_SINGLE. Nothing in this
     * class sets it back, so the collapse into single mode runs at most once per view.
     */
    private int uiMode = UI_MODE_LIST;

    public VideoGroupMainView(Context context) {
        super(context);
        initInner(context);
    }

    public VideoGroupMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInner(context);
    }

    public VideoGroupMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInner(context);
    }

    public VideoViewAdapter getVideoViewAdapter() {
        return videoViewAdapter;
    }

    public VideoViewAdapter videoViewAdapter;

    /**
     * Lays tiles out left to right with 10dp spacing. The adapter is created here, so every
     * constructor leaves a ready adapter before any setter runs.
     */
    private void initInner(Context context) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        addItemDecoration(new SpacingItemDecoration(SizeUtils.dp2px(10), false, 0));
        videoViewAdapter = new VideoViewAdapter(context);
        setAdapter(videoViewAdapter);
    }

    public void addUsers(List<VoipUserStatusInfo> userStatusInfoList) {
        videoViewAdapter.addUsers(userStatusInfoList);
    }

    public void addUser(VoipUserStatusInfo info) {
        videoViewAdapter.addUser(info);
    }

    /**
     * The adapter removes the user first, so the check below sees the count left after removal.
     * For example, three tiles minus one leaves two, which switches to single mode, clears the
     * strip and hides this view.
     */
    public void deleteUser(String uid) {
        videoViewAdapter.deleteUser(uid);

        if (uiMode == UI_MODE_LIST) {
            if (videoViewAdapter.getItemCount() <= 2) {
                if (uiMode == UI_MODE_LIST) {
                    uiMode = UI_MODE_SINGLE;

                    videoViewAdapter.clearAllUser(true);
                    setVisibility(GONE);

                    // The local stream may still be bound to tile views. When the fullscreen user
                    // is self, it is unbound from every view and bound to the fullscreen view
                    // alone.
                    if (room != null && room.getMediaPublisher().getMedia() != null
                            && fullscreenVideoCallHolder.userStatusInfo.isSelf) {
                        room.getMediaPublisher().getMedia()
                                .unbindAllViews(true);
                        room.getMediaPublisher().getMedia()
                                .bindView(fullscreenVideoCallHolder.root.getVideoView().mVideoView);
                    }
                }
            }
        }
    }

    /**
     * The flag moves to the first argument for the adapter. With self true the uid may be null,
     * because the adapter then matches the self entry instead of comparing ids.
     */
    public void enableMicphone(String uid, boolean self, boolean eanble) {
        videoViewAdapter.enableMicphone(eanble, uid, self);
    }


    public void enableVideo(String uid, boolean self, boolean eanble) {
        videoViewAdapter.enableVideo(uid, self, eanble);
    }

    public void updateNickName(String uid, String nickName) {
        videoViewAdapter.updateNickName(uid, nickName);
    }

    public void updateState(String uid, int state) {
        videoViewAdapter.updateState(uid, state);
    }

    public void setRoom(RoomSession room) {
        this.room = room;
        videoViewAdapter.room = room;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
        videoViewAdapter.callerId = callerId;
    }

    public void setCurrentUserIsCaller(boolean currentUserIsCaller) {
        this.currentUserIsCaller = currentUserIsCaller;
        videoViewAdapter.currentUserIsCaller = currentUserIsCaller;
    }

    public VideoMeetRoomHolderManager.FullscreenVideoCallHolder fullscreenVideoCallHolder;

    /**
     * The first call builds the holder. Later calls keep the same holder object, and the user it
     * shows, and only swap its view, so the adapter's reference stays valid.
     */
    public void setFullscreenCallView(VideoCallBigStyleItemView fullscreenCallView) {
        if (this.fullscreenVideoCallHolder == null) {
            this.fullscreenVideoCallHolder = new VideoMeetRoomHolderManager.FullscreenVideoCallHolder(fullscreenCallView);
        } else {
            this.fullscreenVideoCallHolder.root = fullscreenCallView;
        }
        videoViewAdapter.fullscreenVideoCallHolder = this.fullscreenVideoCallHolder;
    }

    // 准备发布视频流
    public void preparePublish() {

        // When the current user started the call, the camera preview goes straight to the
        // fullscreen view. Otherwise the local stream stays unbound here, and onBindViewHolder
        // later binds it to the self tile.
        LocalMedia cameraMedia = new LocalMedia(getContext());// 音视频流
        if (currentUserIsCaller) {
            cameraMedia.bindView(fullscreenVideoCallHolder.root.getVideoView().mVideoView); // 视图
        }
        MediaPublisher publisher = new MediaPublisher(getContext());
        publisher.setMedia(cameraMedia);
        publisher.prepare();
        // The publisher must be stored in the room before updateState. That call notifies the self
        // row, and the rebind reads the media back through room.getMediaPublisher(). The state
        // only lands on a list entry whose userId equals SDKCache.userInfo.getUid().
        room.setMediaPublisher(publisher);

        updateState(SDKCache.userInfo.getUid(), 2);
    }

    public void startPublish() {
        videoViewAdapter.startPublish();
    }

    /**
     * Does nothing for a member the room already plays, for a member that is not publishing, or
     * for one with an empty stream URL, so repeated calls for a playing member are harmless.
     */
    public void startPlay(RoomSession.Member member) {
        if (room.isPlaying(member.uid)) {
            return;
        }

        if (member.publishState != null && member.publishState.publishing) {
            if (!TextUtils.isEmpty(member.streamUrl)) {
                videoViewAdapter.startPlay(member.uid, member.streamUrl);
            }
        }

    }

    public static class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Tile order, and adapter positions are indexes into this list. After addUsers the self
         * entry is first, the caller second, and the others follow in join-time order.
         */
        public List<VoipUserStatusInfo> userStatusInfoList = new ArrayList<>();


        /**
         * Remote map: each uid maps to the tile its stream is bound to now. Local map: only the
         * first self tile is recorded. checkRender uses both maps to strip a stream from a
         * recycled tile.
         */
        private HashMap<String, RtcVideoView> remoteVideoMap = new HashMap<>();// key : uid value : videoView
        private HashMap<String, RtcVideoView> localVideoMap = new HashMap<>();// key : uid value : videoView

        private final Context context;
        private final Handler handler;

        public RoomSession room;
        public String callerId;
        public boolean currentUserIsCaller;

        public VideoViewAdapter(Context context) {
            this.context = context;
            // Handler on the main looper, so media callbacks can post adapter updates onto the UI
            // thread.
            this.handler = new Handler(Looper.getMainLooper());
        }

        public VideoMeetRoomHolderManager.FullscreenVideoCallHolder fullscreenVideoCallHolder;

        /**
         * Matches the self entry when self is true, otherwise the entry whose userId equals uid,
         * and changes only the first match. tempUid takes the matched entry's userId so the
         * fullscreen holder, which compares ids, also updates on self calls. With no match, the
         * given uid is passed on.
         */
        public void enableVideo(final String uid, final boolean self, boolean eanble) {
            String tempUid = uid;
            if (userStatusInfoList != null && (self || uid != null)) {
                for (int i = 0; i < userStatusInfoList.size(); i++) {
                    VoipUserStatusInfo info = userStatusInfoList.get(i);
                    if (info != null) {
                        if ((self && info.isSelf) || (!self && uid.equals(info.userId))) {
                            tempUid = info.userId;
                            info.enableVideo = eanble;
                            notifyItemChanged(i, info);
                            break;
                        }
                    }
                }
            }

            fullscreenVideoCallHolder.enableVideo(tempUid, eanble);
        }

        /**
         * Same matching and fullscreen forwarding as enableVideo, applied to the microphone flag.
         */
        public void enableMicphone(boolean eanble, final String uid, final boolean self) {
            String tempUid = uid;
            if (userStatusInfoList != null && (self || uid != null)) {
                for (int i = 0; i < userStatusInfoList.size(); i++) {
                    VoipUserStatusInfo info = userStatusInfoList.get(i);
                    if (info != null) {
                        if ((self && info.isSelf) || (!self && uid.equals(info.userId))) {
                            tempUid = info.userId;
                            info.enableMicphone = eanble;
                            notifyItemChanged(i, info);
                            break;
                        }
                    }
                }
            }

            fullscreenVideoCallHolder.enableMicphone(tempUid, eanble);
        }

        /**
         * Empties the list and refreshes every row; the fullscreen holder keeps its user and its
         * binding.
         */
        public void clearAllUser(boolean clearFullscreenVideoCallHolder) {
            if (userStatusInfoList != null) {
                userStatusInfoList.clear();
                notifyDataSetChanged();
            }
        }


        public void deleteUser(final String uid) {
            if (userStatusInfoList != null && uid != null) {
                int size = userStatusInfoList.size();
                for (int i = 0; i < size; i++) {
                    VoipUserStatusInfo info = userStatusInfoList.get(i);
                    if (info != null && uid.equals(info.userId)) {
                        // Stopping after the first match also keeps the cached size valid after
                        // remove. Later entries with the same uid are not removed.
                        userStatusInfoList.remove(info);
                        resetUserOrderAndUIPropertyByUserCount(userStatusInfoList);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }

            // The uid's player is cleared from the room even when no list entry matched.
            if (room != null) {
                room.clearMediaPlayer(uid);
            }

            // 清理之后更新下视图
            if (!currentUserIsCaller) {
                // When a callee loses the caller, the fullscreen view switches from the caller to
                // the self entry. The view is released and the local publisher's media is bound to
                // it. currentInfo stays null if no self entry is left in the list.
                if (callerId != null && callerId.equals(uid)) {

                    VoipUserStatusInfo currentInfo = null;

                    if (userStatusInfoList != null) {
                        for (VoipUserStatusInfo info : userStatusInfoList) {
                            if (info.isSelf) {
                                currentInfo = info;
                                break;
                            }
                        }
                    }

                    if (room != null && room.getMediaPublisher().getMedia() != null) {
                        fullscreenVideoCallHolder.bindData(currentInfo);

                        fullscreenVideoCallHolder.root.getVideoView().release();
                        room.getMediaPublisher().getMedia().bindView(fullscreenVideoCallHolder.root.getVideoView().mVideoView);
                    }
                }
            }
        }

        /**
         * Appends without removing duplicates, sorts by joinRoomTimeStamp ascending, then rebuilds
         * the order. Example: caller t=1, B t=2, A t=3 and self t=5 sort to caller, B, A, self.
         * tempList keeps B and A, self goes to index 0 and the caller to index 1, giving self,
         * caller, B, A. Only the last self entry and the last caller entry found are put back, so
         * any other entry flagged isSelf or isCaller is dropped.
         */
        public void addUsers(List<VoipUserStatusInfo> addList) {
            if (addList == null) {
                return;
            }

            userStatusInfoList.addAll(addList);
            Collections.sort(userStatusInfoList, (o1, o2) -> {
                if (o1.joinRoomTimeStamp > o2.joinRoomTimeStamp) {
                    return 1;
                }
                if (o1.joinRoomTimeStamp == o2.joinRoomTimeStamp) {
                    return 0;
                }
                return -1;
            });

            VoipUserStatusInfo currentInfo = null;// 自己
            VoipUserStatusInfo callerInfo = null; // 发起者
            // 自己放在最前面，发起者其次
            ArrayList<VoipUserStatusInfo> tempList = new ArrayList<>();
            for (int i = 0; i < userStatusInfoList.size(); i++) {
                VoipUserStatusInfo info = userStatusInfoList.get(i);
                if (info.isSelf) {
                    currentInfo = info;
                }

                if (callerId != null && callerId.equals(info.userId)) {
                    info.isCaller = true;
                    callerInfo = info;
                }
                // 不是自己也不是发起者，其他的人放到这个list中，确保自己和发起者在前面
                if (!info.isSelf && !info.isCaller) {
                    tempList.add(info);
                }
            }

            userStatusInfoList.clear();
            userStatusInfoList.addAll(tempList);

            if (currentInfo != null) {
                userStatusInfoList.add(0, currentInfo); // 自己放在最前面
            }
            // The caller is inserted at index 1 only when the list already holds an entry, so with
            // no self entry it lands behind the first other user. A caller who is self is already
            // at index 0.
            if (callerInfo != null && !callerInfo.isSelf && userStatusInfoList.size() > 0) {
                userStatusInfoList.add(1, callerInfo);// 发起者放在第二个
            }

            resetUserOrderAndUIPropertyByUserCount(userStatusInfoList);
            notifyDataSetChanged();

            // The fullscreen view follows the caller whenever the caller is in the list, including
            // when the caller is the current user.
            if (callerInfo != null) { // 更新下大视频页面
                if (fullscreenVideoCallHolder != null) {
                    fullscreenVideoCallHolder.bindData(callerInfo);
                }
            }
        }


        /**
         * Wraps a single entry so it takes the same sort and reorder path as a batch.
         */
        public void addUser(VoipUserStatusInfo info) {
            ArrayList<VoipUserStatusInfo> addList = new ArrayList<>();
            addList.add(info);
            addUsers(addList);
        }

        // 统一设置所有成员的样式类型
        public void resetUserOrderAndUIPropertyByUserCount(List<VoipUserStatusInfo> userStatusInfoList) {
            if (userStatusInfoList == null || userStatusInfoList.isEmpty()) {
                return;
            }

            int uiType = 2;

            for (VoipUserStatusInfo info : userStatusInfoList) {
                info.uiType = uiType;
            }
        }

        /**
         * Unlike the other updates, this one is not forwarded to the fullscreen holder.
         */
        public void updateNickName(String uid, String nickName) {
            if (userStatusInfoList != null && uid != null) {
                for (int i = 0; i < userStatusInfoList.size(); i++) {
                    VoipUserStatusInfo info = userStatusInfoList.get(i);
                    if (info != null && uid.equals(info.userId)) {
                        userStatusInfoList.get(i).nickname = nickName;
                        notifyItemChanged(i, info);
                        break;
                    }
                }
            }
        }

        /**
         * state is stored as given in uiState; preparePublish and the player's onStart listener
         * both pass 2.
         */
        public void updateState(final String uid, int state) {
            if (userStatusInfoList != null && uid != null) {
                int size = userStatusInfoList.size();
                for (int i = 0; i < size; i++) {
                    VoipUserStatusInfo info = userStatusInfoList.get(i);
                    if (info != null && uid.equals(info.userId)) {
                        info.uiState = state;
                        notifyItemChanged(i, info);
                        break;
                    }
                }
            }

            fullscreenVideoCallHolder.updateState(uid, state);
        }

        public void startPublish() {
            room.startPublish();
        }

        /**
         * Reuses the room's existing player for uid and only swaps its URL, so the state listener
         * is attached once per player. A new player gets a RemoteMedia and is registered in the
         * room before the listener is added.
         */
        public void startPlay(final String uid, final String streamUrl) {
            // 查看播放器是否已经存在
            MediaPlayer mediaPlayer = room.getMediaPlayer(uid);
            if (mediaPlayer != null) {
                mediaPlayer.setStreamUrl(streamUrl);
            } else {
                RemoteMedia remoteMedia = new RemoteMedia(context); // 音视频流
                mediaPlayer = new MediaPlayer(context);
                mediaPlayer.setMedia(remoteMedia);
                mediaPlayer.setStreamUrl(streamUrl);
                room.setMediaPlayer(uid, mediaPlayer);

                mediaPlayer.addMediaStateListener(new RtcMedia.OnMediaStateListener() {
                    @Override
                    public void onStart() {
                        // Posting to the main-looper handler runs updateState, and its row
                        // notification, on the UI thread whatever thread calls onStart.
                        handler.post(() -> {
                            updateState(uid, 2);
                        });

                    }

                    @Override
                    public void onStop() {

                    }
                });
            }

            room.startPlay(uid);

            // A callee shows the caller fullscreen. The local stream is unbound from the
            // fullscreen view, the view is released, and the caller's remote media is bound to it.
            // deleteUser reverses this when the caller leaves.
            if (!currentUserIsCaller) {
                if (callerId != null && callerId.equals(uid)) {
                    if (room.getMediaPublisher().getMedia() != null) {
                        room.getMediaPublisher().getMedia().unbindView(fullscreenVideoCallHolder.root.getVideoView().mVideoView);// 取消绑定
                    }
                    fullscreenVideoCallHolder.root.getVideoView().release();
                    MediaPlayer tempMediaPlayer = room.getMediaPlayer(uid);
                    if (tempMediaPlayer != null
                            && tempMediaPlayer.getMedia() != null) {
                        tempMediaPlayer.getMedia().bindView(fullscreenVideoCallHolder.root.getVideoView().mVideoView);
                    }
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final VideoMeetRoomHolderManager.VideoCallHolder holder = new VideoMeetRoomHolderManager.VideoCallHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.voip_video_group_listitem_user_style_layout, parent, false));

            holder.root.setMoreButtonClickListener(info -> {
                showMoreMenuPopWindow(holder.root, info);
            });

            return holder;
        }

        /**
         * Before render is bound to uid, removes bindings that other users' streams still hold on
         * this same view, which RecyclerView may have reused from another row. A local entry is
         * removed only when the target is a remote user; a remote entry is removed when its key
         * differs from uid. onBindViewHolder records uid against render before calling this, so
         * that fresh entry survives the key check.
         */
        private void checkRender(RtcVideoView render, String uid, boolean self) {
            if (uid != null && !self) {
                // 不是自己时，解除本地流在该视图上的旧绑定
                Iterator<Map.Entry<String, RtcVideoView>> localIterator = localVideoMap.entrySet().iterator();
                while (localIterator.hasNext()) {
                    Map.Entry<String, RtcVideoView> entry = localIterator.next();
                    RtcVideoView videoView = entry.getValue();

                    if (render == videoView) {
                        Log.d("VideoGroupMainView", "setupVideoCanvas: local render: " + render + " has bind in uid: " + entry.getKey() + " so unbind");

                        if (room.getMediaPublisher().getMedia() != null) {
                            room.getMediaPublisher().getMedia().unbindView(videoView);// 取消绑定
                        }

                        // Removing through the iterator keeps the walk valid. Removing through the
                        // map inside this loop would throw ConcurrentModificationException.
                        localIterator.remove();
                    }
                }
            }

            // 遍历远端，但是不需要管自己。
            Iterator<Map.Entry<String, RtcVideoView>> remoteIterator = remoteVideoMap.entrySet().iterator();
            while (remoteIterator.hasNext()) {
                Map.Entry<String, RtcVideoView> entry = remoteIterator.next();
                RtcVideoView videoView = entry.getValue();

                if (render == videoView && !entry.getKey().equals(uid)) {
                    Log.d("VideoGroupMainView", "setupVideoCanvas: remote render: " + render + " has bind in uid: " + entry.getKey() + " so unbind");

                    if (room.getMediaPlayer(entry.getKey()) != null && room.getMediaPlayer(entry.getKey()).getMedia() != null) {
                        room.getMediaPlayer(entry.getKey()).getMedia().unbindView(videoView);// 取消绑定
                    }

                    remoteIterator.remove();
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions past the end of the list hide the row instead of binding it.
            if (userStatusInfoList != null && userStatusInfoList.size() > position) {
                holder.itemView.setVisibility(VISIBLE);

                final VoipUserStatusInfo info = userStatusInfoList.get(position);

                VideoMeetRoomHolderManager.VideoCallHolder videoHolder = (VideoMeetRoomHolderManager.VideoCallHolder) holder;
                videoHolder.bindData(info, position);

                // For the local user only the first view seen is recorded. A remote user's entry
                // always holds the view they are bound to now.
                if (info.isSelf) {
                    if (localVideoMap.get(info.userId) == null) {
                        localVideoMap.put(info.userId, videoHolder.root.getVideoView().mVideoView);
                    }
                } else {
                    RtcVideoView view = videoHolder.root.getVideoView().mVideoView;
                    RtcVideoView previous = remoteVideoMap.put(info.userId, view);
                    // The user's stream leaves the tile it was bound to before.
                    MediaPlayer player = room.getMediaPlayer(info.userId);
                    if (previous != null && previous != view && player != null && player.getMedia() != null) {
                        player.getMedia().unbindView(previous);
                    }
                }


                // Runs after the map update and before binding, so the view carries only this
                // user's stream when bindView is called.
                checkRender(videoHolder.root.getVideoView().mVideoView, info.userId, info.isSelf);

                // Self tiles show the publisher's local media, which exists only after
                // preparePublish. Other tiles show the player created by startPlay; a user with no
                // player yet gets no stream bound.
                if (info.isSelf) {
                    MediaPublisher publisher = room.getMediaPublisher();

                    if (publisher.getMedia() != null) {
                        publisher.getMedia().bindView(videoHolder.root.getVideoView().mVideoView);
                    }
                } else {
                    if (room.getMediaPlayer(info.userId) != null) {
                        room.getMediaPlayer(info.userId).getMedia().bindView(videoHolder.root.getVideoView().mVideoView);
                    }
                }
            } else {
                holder.itemView.setVisibility(GONE);
            }
        }

        private MemberControlPopupWindow mControlPopupWindow;

        /**
         * The popup and its callback are built once. The callback acts on the info the popup hands
         * back, set by setData below, not on the member passed on the first call.
         */
        private void showMoreMenuPopWindow(View v, VoipUserStatusInfo meetingMemberInfo) {
            if (mControlPopupWindow == null) {
                mControlPopupWindow = new MemberControlPopupWindow(context, (info, pos) -> {
                    switch (pos) {
                        case 0: {
                        }
                        break;
                        // Case 1 passes the negation of the member's current enableVideo flag and
                        // case 2 the negation of enableMicphone. Case 3 removes the member through
                        // room.kick, and case 0 does nothing.
                        case 1: {
                            if (room != null) {
                                if (info != null) {
                                    room.control(!info.enableVideo, true, info.userId);
                                }
                            }
                        }
                        break;
                        case 2: {
                            if (room != null) {
                                if (info != null) {
                                    room.control(true, !info.enableMicphone, info.userId);
                                }
                            }
                        }
                        break;
                        case 3: {
                            if (room != null) {
                                if (info != null) {
                                    room.kick(info.userId);
                                }
                            }
                        }
                        break;
                        default:
                            break;
                    }
                });
            }

            // An open popup is dismissed first so it shows again, anchored to the newly tapped
            // tile, with the new member's data.
            if (mControlPopupWindow.isShowing()) {
                mControlPopupWindow.dismiss();
            }

            mControlPopupWindow.setData(meetingMemberInfo);
            mControlPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        private void resetTwoRecycleViewData(Context context, VoipUserStatusInfo userStatusInfo, List<VoipUserStatusInfo> userStatusInfoList) {
        }

        @Override
        public int getItemCount() {
            return userStatusInfoList == null ? 0 : userStatusInfoList.size();
        }
    }
}
