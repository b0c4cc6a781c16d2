/*
 * Lays out the video part of a call: it keeps an ordered list of participant status entries, one
 * list render holder per user ID, plus one big and one small render window, and binds the local
 * publisher's camera and each remote player's stream to those views. Two layouts exist: a single
 * mode for at most two participants (big window plus floating small window, list hidden) and a
 * list mode otherwise. initViews must run first and setRoom before any call that reaches the room.
 * setVideoViews rebuilds everything from scratch, addVideoViews and removeVideoView adjust it and
 * switch modes as the count crosses two, and the state setters refresh whichever holders show the
 * changed entry.
 */
package com.aldelin.voip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
import com.aldelin.voip.widget.VideoCallStyleItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.webrtc.SurfaceViewRenderer;

public class VideoViewManager {

  /**
   * List mode shows every participant in the scrolling container; single mode uses only the big
   * and small windows.
   */
  private static final int UI_MODE_LIST = 1;
  private static final int UI_MODE_SINGLE = 2;
  /**
   * Ordered participants; after setVideoViews index 0 is the local user when one is present, which
   * removeVideoView relies on when the caller leaves.
   */
  private final ArrayList<VoipUserStatusInfo> userStatusInfoList = new ArrayList<>();
  /**
   * One list holder per user ID; a repeated ID replaces the holder here while userStatusInfoList
   * gains a second entry.
   */
  private final ConcurrentMap<String, VideoViewHolderManager.RenderHolder> renderHolderMap =
      new ConcurrentHashMap<>();
  private Context context;
  private RoomSession room;
  private LinearLayout holderContainer;
  private ViewGroup scrollHolderContainer;
  private FrameLayout bigHolderContainer;
  private VideoViewHolderManager.RenderBigHolder bigRenderHolder;
  private FrameLayout smallHolderContainer;
  private VideoViewHolderManager.RenderSmallHolder smallRenderHolder;
  private int screenWidth;
  private int screenHeight;
  /**
   * Starts in list mode until setVideoViews or addVideoViews picks a layout from the participant
   * count.
   */
  private int uiMode = UI_MODE_LIST;
  /**
   * Set through setCallerId; in list mode startPlay also renders the stream of this user on the
   * big window.
   */
  private String callerId;
  private boolean isObserver;
  private MemberControlPopupWindow controlPopupWindow;
  /**
   * Shared by every list holder and the small holder; it closes the popup if open, reloads it with
   * the tapped member and anchors it to the big window, so it needs the popup created in
   * initViews.
   */
  VideoCallStyleItemView.MoreButtonClickListener moreButtonClickListener = userStatusInfo -> {
    if (controlPopupWindow.isShowing()) {
      controlPopupWindow.dismiss();
    }
    controlPopupWindow.setData(userStatusInfo);
    controlPopupWindow.show(bigHolderContainer);
  };


  /**
   * Casts the context to Activity to find the containers, so it needs an Activity whose layout
   * holds them; the big holder is added to its container here, once.
   */
  public void initViews(Context context, boolean isObserver) {
    this.context = context;
    initScreenSize();
    int minSize = Math.min(screenWidth, screenHeight);

    scrollHolderContainer = ((Activity) context).findViewById(R.id.call_render_scroll_container);
    // An empty listener still makes the container clickable, so taps on it do not reach views
    // behind it.
    scrollHolderContainer.setOnClickListener(v -> {
        });
    holderContainer = ((Activity) context).findViewById(R.id.call_render_container);
    bigHolderContainer = ((Activity) context).findViewById(R.id.call_big_render_container);
    smallHolderContainer = ((Activity) context).findViewById(R.id.call_small_render_container);
    smallHolderContainer.setOnClickListener(v -> {

    });

    // Hidden until a two-person layout fills it.
    smallHolderContainer.setVisibility(View.GONE);

    bigRenderHolder = new VideoViewHolderManager.RenderBigHolder(context);
    // Not a media overlay, so the big surface stays beneath the small window's surface.
    bigRenderHolder.getVideoView().setZOrderMediaOverlay(false);
    bigRenderHolder.getVideoView().setScalingType(RtcVideoView.ScalingType.SCALE_ASPECT_FILL);
    bigHolderContainer.addView(bigRenderHolder.getRoot());

    smallRenderHolder = new VideoViewHolderManager.RenderSmallHolder(context);
    smallRenderHolder.setMoreButtonClickListener(moreButtonClickListener);

    this.isObserver = isObserver;
    // Every action needs a room and a member; re-invite and remove go to CallActivity only when
    // the context is one.
    controlPopupWindow = new MemberControlPopupWindow(context, (info, clickId) -> {
      // 1: shield microphone, 2: shield camera, 3: kick, 4: re-invite, 5: remove
      switch (clickId) {
        // control(videoDisable, audioDisable): the microphone is turned off and the camera keeps
        // the member's current state.
        case 1:
          if (room != null && info != null) {
            // Example: a member with video on gets control(false, true, id), so only the
            // microphone changes.
            room.control(!info.enableVideo, true, info.userId);
          }
          break;
        // The camera is turned off and the microphone keeps the member's current state.
        case 2:
          if (room != null && info != null) {
            room.control(true, !info.enableMicphone, info.userId);
          }
          break;
        case 3:
          if (room != null && info != null) {
            room.kick(info.userId);
          }
          break;
        case 4:
          if (room != null && info != null && context instanceof CallActivity) {
            ((CallActivity) context).inviteRetry(info);
          }
          break;
        case 5:
          if (room != null && info != null && context instanceof CallActivity) {
            ((CallActivity) context).removeMember(info);
          }
          break;
      }
    });
  }

  /**
   * Reads the default display size in pixels into the two screen fields.
   */
  private void initScreenSize() {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    screenWidth = wm.getDefaultDisplay().getWidth();
    screenHeight = wm.getDefaultDisplay().getHeight();
  }


  /**
   * Wraps one entry in a list so a single join takes the same mode-switching path as a batch.
   */
  public void addVideoView(VoipUserStatusInfo userStatusInfo) {
    ArrayList<VoipUserStatusInfo> list = new ArrayList<>();
    list.add(userStatusInfo);
    addVideoViews(list);
  }

  /**
   * Appends members and places their views by the current mode; it reads the room, so setRoom must
   * have run, and members whose player does not exist yet only get a holder, their stream being
   * bound later by startPlay.
   */
  public void addVideoViews(ArrayList<VoipUserStatusInfo> userStatusInfos) {
    if (userStatusInfos == null || userStatusInfos.isEmpty()) {
      return;
    }
    // Snapshot taken before the append, so a switch to list mode can rebind the earlier members
    // apart from the new ones.
    ArrayList<VoipUserStatusInfo> oldUserStatusInfoList = new ArrayList<>(userStatusInfoList);
    userStatusInfoList.addAll(userStatusInfos);
    for (VoipUserStatusInfo info : userStatusInfos) {
      VideoViewHolderManager.RenderHolder renderHolder = createRenderHolder(info);
      renderHolderMap.put(info.userId, renderHolder);
    }
    if (uiMode == UI_MODE_SINGLE) {
      // Example: two people in single mode and one joins gives three entries, so the layout moves
      // to list mode.
      if (userStatusInfoList.size() > 2) {
        uiMode = UI_MODE_LIST;
        // Detaches the small window from its source before the views are redistributed into the
        // list.
        clearSmallVideoContainer();
        holderContainer.removeAllViews();
        //从小窗切换成ui_mode_list时需要将原有的view移动到列表中
        for (VoipUserStatusInfo info : oldUserStatusInfoList) {
          VideoViewHolderManager.RenderHolder renderHolder = renderHolderMap.get(info.userId);
          if (renderHolder != null) {
            // The local user's holder is fed by the publisher's media, anyone else's by that
            // user's player.
            if (info.isSelf) {
              if (room.getMediaPublisher().getMedia() != null) {
                room.getMediaPublisher().getMedia().bindView(renderHolder.getVideoView());
              }
            } else {
              MediaPlayer mediaPlayer = room.getMediaPlayer(info.userId);
              if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
                mediaPlayer.getMedia().bindView(renderHolder.getVideoView());
              }
            }
            holderContainer.addView(renderHolder.getRoot());
          }
        }

        // Each new member's player is cleared of all views before binding, so its stream draws
        // only into its list holder.
        for (VoipUserStatusInfo info : userStatusInfos) {
          VideoViewHolderManager.RenderHolder renderHolder = renderHolderMap.get(info.userId);
          if (renderHolder != null) {
            MediaPlayer mediaPlayer = room.getMediaPlayer(info.userId);
            if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
              mediaPlayer.getMedia().unbindAllViews(true);
              mediaPlayer.getMedia().bindView(renderHolder.getVideoView());
            }
            holderContainer.addView(renderHolder.getRoot());
          }
        }
        scrollHolderContainer.setVisibility(View.VISIBLE);
        return;
      } else {
        // Still at most two entries, so single mode stays and the first new member takes the small
        // window; example: the local user alone and one joins gives size 2.
        VoipUserStatusInfo otherInfo = userStatusInfos.get(0);
        smallRenderHolder.releaseVideoView();
        MediaPlayer mediaPlayer = room.getMediaPlayer(otherInfo.userId);
        if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
          mediaPlayer.getMedia().unbindAllViews(true);
          mediaPlayer.getMedia().bindView(smallRenderHolder.getVideoView());
        }
        smallRenderHolder.bindData(otherInfo);
        smallHolderContainer.removeAllViews();
        smallHolderContainer.addView(smallRenderHolder.getRoot());
        smallHolderContainer.setVisibility(View.VISIBLE);
        holderContainer.removeAllViews();
        // INVISIBLE hides the list while keeping its layout space, unlike GONE.
        scrollHolderContainer.setVisibility(View.INVISIBLE);
      }
    } else {
      //只有是列表模式的时候才需要在列表中显示view,小窗模式只需要将初被铺设再viewRender中就行
      for (VoipUserStatusInfo info : userStatusInfos) {
        VideoViewHolderManager.RenderHolder renderHolder = renderHolderMap.get(info.userId);
        if (renderHolder != null) {
          MediaPlayer mediaPlayer = room.getMediaPlayer(info.userId);
          if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
            mediaPlayer.getMedia().unbindAllViews(true);
            mediaPlayer.getMedia().bindView(renderHolder.getVideoView());
          }
          holderContainer.addView(renderHolder.getRoot());
        }
      }
    }
  }

  /**
   * Full rebuild: releases every holder, reorders the caller's list in place and rebinds the local
   * camera; with a null or empty list all views are cleared and the publisher is left bound to no
   * view.
   */
  public void setVideoViews(ArrayList<VoipUserStatusInfo> userInfoList) {
    userStatusInfoList.clear();
    holderContainer.removeAllViews();
    for (VideoViewHolderManager.RenderHolder holder : renderHolderMap.values()) {
      holder.release();
    }
    renderHolderMap.clear();
    VoipUserStatusInfo self = null;
    VoipUserStatusInfo caller = null;
    ArrayList<SurfaceViewRenderer> localViews = new ArrayList<>();
    if (userInfoList != null && userInfoList.size() > 0) {

      //为了让房主显示在比较醒目的地方，需要特殊处理：自己排第一，房主排第二
      ArrayList<VoipUserStatusInfo> tempList = new ArrayList<>();
      // A member flagged as both self and caller stays out of tempList and is placed once as self;
      // if several entries are flagged self, the last wins.
      for (int i = 0; i < userInfoList.size(); i++) {
        VoipUserStatusInfo info = userInfoList.get(i);
        if (info.isSelf) {
          self = info;
        }
        if (info.isCaller) {
          caller = info;
        }
        if (!info.isSelf && !info.isCaller) {
          tempList.add(info);
        }
      }
      // The caller is inserted at index 1, or at index 0 when the list has no other entry.
      userInfoList.clear();
      userInfoList.addAll(tempList);
      if (self != null) {
        userInfoList.add(0, self);
      }
      if (caller != null && !caller.isSelf) {
        userInfoList.add(Math.min(1, userInfoList.size()), caller);
      }
      userStatusInfoList.addAll(userInfoList);
      for (VoipUserStatusInfo info : userStatusInfoList) {
        VideoViewHolderManager.RenderHolder renderHolder = createRenderHolder(info);
        renderHolderMap.put(info.userId, renderHolder);
      }
      // The big window shows the caller, or the local user when no entry is flagged caller.
      if (caller != null) {
        bigRenderHolder.bindData(caller);
      } else {
        bigRenderHolder.bindData(self);
      }
      // Index 0 is the local user only when a self entry exists.
      if (userInfoList.size() <= 2) {
        uiMode = UI_MODE_SINGLE;
        VoipUserStatusInfo selfInfo = userInfoList.get(0);
        if (userInfoList.size() == 1) {
          clearSmallVideoContainer();
        } else {
          VoipUserStatusInfo otherInfo = userInfoList.get(1);
          // The small window shows the one of the pair who is not the caller: with [self, caller]
          // the caller is big and self small; with self as caller, the other member goes small.
          if (otherInfo.isCaller) {
            smallRenderHolder.bindData(selfInfo);
          } else {
            smallRenderHolder.bindData(otherInfo);
          }
          smallHolderContainer.removeAllViews();
          smallHolderContainer.addView(smallRenderHolder.getRoot());
          smallHolderContainer.setVisibility(View.VISIBLE);
        }

        holderContainer.removeAllViews();
        scrollHolderContainer.setVisibility(View.INVISIBLE);
        // The local camera goes to the small window when someone else is the caller, else to the
        // big window.
        if (caller != null && !caller.isSelf) {
          localViews.add(getSmallVideoView());
        } else {
          localViews.add(getBigVideoView());
        }
      } else {
        // List mode adds every holder in the sorted order.
        uiMode = UI_MODE_LIST;
        for (VoipUserStatusInfo info : userInfoList) {
          VideoViewHolderManager.RenderHolder renderHolder = renderHolderMap.get(info.userId);
          if (renderHolder != null) {
            holderContainer.addView(renderHolder.getRoot());
          }
        }
        scrollHolderContainer.setVisibility(View.VISIBLE);
        // The local preview goes into the user's own list holder, and also into the big window
        // unless another user is the caller; then the big window gets the caller's stream from
        // startPlay.
        if (self != null) {
          RtcVideoView localTarget = getVideoView(self.userId);
          localViews.add(localTarget);
        }
        if (caller != null && !caller.isSelf) {

        } else {
          localViews.add(getBigVideoView());
        }
      }
    }
        /*
        小窗模式:房主为他人时放在小窗口，否则放在大窗口
        列表模式:默认放一个在列表窗口，当房主为自己时放一个在大窗口,否则不放
         */

    MediaPublisher mediaPublisher = room.getMediaPublisher();
    // All previous views are unbound first so the camera renders only on the views chosen above.
    if (mediaPublisher != null && mediaPublisher.getMedia() != null) {
      mediaPublisher.getMedia().unbindAllViews(true);
      mediaPublisher.getMedia().bindView(localViews);
    }
    if (self != null) {
      // Gives the local user uiState 2, one of the two values hasConnectedUser counts.
      updateState(self.userId, 2);
    }
  }


  /**
   * Each list holder shares the popup listener and is filled with its entry at creation.
   */
  private VideoViewHolderManager.RenderHolder createRenderHolder(VoipUserStatusInfo info) {
    VideoViewHolderManager.RenderHolder holder = new VideoViewHolderManager.RenderHolder(context);
    holder.setMoreButtonClickListener(moreButtonClickListener);
    holder.bindData(info);
    return holder;
  }

  /**
   * Detaches the small view from whatever feeds it, the publisher for the local user and that
   * user's player otherwise, then releases and hides it with GONE; it does nothing to media when
   * the small holder has no entry.
   */
  private void clearSmallVideoContainer() {
    if (smallRenderHolder.userStatusInfo != null) {
      if (smallRenderHolder.userStatusInfo.isSelf) {
        if (room.getMediaPublisher().getMedia() != null) {
          room.getMediaPublisher()
              .getMedia()
              .unbindView(smallRenderHolder.getVideoView());
        }
      } else {
        MediaPlayer mediaPlayer = room.getMediaPlayer(smallRenderHolder.userStatusInfo.userId);
        if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
          mediaPlayer.getMedia().unbindView(smallRenderHolder.getVideoView(), true);
        }
      }
    }
    smallRenderHolder.releaseVideoView();
    smallRenderHolder.unbindData();
    smallHolderContainer.removeAllViews();
    smallHolderContainer.setVisibility(View.GONE);
  }

  /**
   * Drops the user's holder, entry and player, then relayouts by how many remain; an unknown ID
   * skips straight to the relayout checks.
   */
  public void removeVideoView(String userId) {
    VoipUserStatusInfo removeUserStatusInfo = null;
    if (renderHolderMap.containsKey(userId)) {
      VideoViewHolderManager.RenderHolder renderHolder = renderHolderMap.remove(userId);
      if (renderHolder != null) {
        removeUserStatusInfo = renderHolder.userStatusInfo;
        userStatusInfoList.remove(renderHolder.userStatusInfo);
        holderContainer.removeView(renderHolder.getRoot());
        renderHolder.release();
        room.clearMediaPlayer(removeUserStatusInfo.userId);
      }
    }
    if (removeUserStatusInfo != null && removeUserStatusInfo.isCaller && userStatusInfoList.size() > 0) {
      //房主退出时， 需要将大窗口的源设置成自己
      VoipUserStatusInfo self = userStatusInfoList.get(0);
      bigRenderHolder.releaseVideoView();
      MediaPlayer mediaPlayer = room.getMediaPlayer(self.userId);
      if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
        mediaPlayer.getMedia().unbindView(bigRenderHolder.getVideoView());
      }
      bigRenderHolder.bindData(self);
      bigRenderHolder.getVideoView().setZOrderMediaOverlay(false);
      bigRenderHolder.getVideoView().setScalingType(RtcVideoView.ScalingType.SCALE_ASPECT_FILL);
      if (room.getMediaPublisher().getMedia() != null) {
        room.getMediaPublisher().getMedia().bindView(getBigVideoView());
      }
    }
    // Two left means single mode: both are unbound from their list holders, then the small window
    // gets the other member's stream if that member is not the caller, else the local camera; a
    // caller's stream stays on the big window because only list holders are unbound.
    if (userStatusInfoList.size() == 2) {
      uiMode = UI_MODE_SINGLE;
      smallRenderHolder.releaseVideoView();
      VoipUserStatusInfo other = null;
      VoipUserStatusInfo self = null;
      for (Map.Entry<String, VideoViewHolderManager.RenderHolder> entry : renderHolderMap.entrySet()) {
        VideoViewHolderManager.RenderHolder renderHolder = entry.getValue();
        if (renderHolder.userStatusInfo != null && renderHolder.userStatusInfo.isSelf) {
          self = renderHolder.userStatusInfo;
          if (room.getMediaPublisher().getMedia() != null) {
            room.getMediaPublisher()
                .getMedia()
                .unbindView(renderHolder.getVideoView(), true);
          }
        }
        if (renderHolder.userStatusInfo != null && !renderHolder.userStatusInfo.isSelf) {
          other = renderHolder.userStatusInfo;
          MediaPlayer mediaPlayer =
              room.getMediaPlayer(renderHolder.userStatusInfo.userId);
          if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
            mediaPlayer.getMedia().unbindView(renderHolder.getVideoView(), true);
          }
        }
      }
      if (other != null && !other.isCaller) {
        MediaPlayer mediaPlayer = room.getMediaPlayer(other.userId);
        if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
          mediaPlayer.getMedia().unbindAllViews(true);
          mediaPlayer.getMedia().bindView(smallRenderHolder.getVideoView());
        }
        smallRenderHolder.bindData(other);
      } else {
        if (room.getMediaPublisher().getMedia() != null) {
          room.getMediaPublisher().getMedia().unbindAllViews(true);
          room.getMediaPublisher()
              .getMedia()
              .bindView(smallRenderHolder.getVideoView());
        }
        smallRenderHolder.bindData(self);
      }
      smallHolderContainer.removeAllViews();
      smallHolderContainer.addView(smallRenderHolder.getRoot());
      smallHolderContainer.setVisibility(View.VISIBLE);
      holderContainer.removeAllViews();
      scrollHolderContainer.setVisibility(View.INVISIBLE);
    } else if (userStatusInfoList.size() == 1) {
      clearSmallVideoContainer();
    }
  }

  /**
   * Does nothing when the big window already has the asked visibility; hiding uses INVISIBLE, so
   * its layout space stays.
   */
  public void toggleLocalView(boolean isShow) {
    if ((isShow == (bigHolderContainer.getVisibility() == View.VISIBLE))) {
      return;
    }
    if (isShow) {
      bigHolderContainer.setVisibility(View.VISIBLE);
    } else {
      bigHolderContainer.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * True when any member other than the local user has uiState 1 or 2; an empty list gives false.
   */
  public boolean hasConnectedUser() {
    for (VoipUserStatusInfo info : userStatusInfoList) {
      if (info.isSelf) {
        continue;
      }
      if (info.uiState == 1 || info.uiState == 2) {
        return true;
      }
    }
    return false;
  }

  /**
   * Linear search that returns the first entry with the ID, or null for a null or unknown ID.
   */
  public VoipUserStatusInfo getUserStatusInfo(String userId) {
    if (userId == null) {
      return null;
    }
    for (VoipUserStatusInfo userStatusInfo : userStatusInfoList) {
      if (userId.equals(userStatusInfo.userId)) {
        return userStatusInfo;
      }
    }
    return null;
  }

  /**
   * The big or small holder is refreshed only when it holds the very same entry object, as it does
   * when both were bound from the same list entry; the null check covers a removal between
   * containsKey and get.
   */
  public void updateState(String userId, int uiState) {
    if (userId == null) {
      return;
    }
    if (renderHolderMap.containsKey(userId)) {
      VideoViewHolderManager.RenderHolder renderHolder = renderHolderMap.get(userId);
      if (renderHolder == null) return;
      renderHolder.updateState(uiState);
      if (renderHolder.userStatusInfo != null
          && renderHolder.userStatusInfo == bigRenderHolder.userStatusInfo) {
        bigRenderHolder.notifyDataChange();
      }
      if (renderHolder.userStatusInfo != null
          && renderHolder.userStatusInfo == smallRenderHolder.userStatusInfo) {
        smallRenderHolder.notifyDataChange();
      }
    }
  }

  /**
   * Same pattern as updateState, for the microphone flag.
   */
  public void enableMicphone(String userId, boolean enableMicphone) {
    if (userId == null) {
      return;
    }
    if (renderHolderMap.containsKey(userId)) {
      VideoViewHolderManager.RenderHolder renderHolder = renderHolderMap.get(userId);
      if (renderHolder == null) return;
      renderHolder.enableMicphone(enableMicphone);
      if (renderHolder.userStatusInfo != null
          && renderHolder.userStatusInfo == bigRenderHolder.userStatusInfo) {
        bigRenderHolder.notifyDataChange();
      }
      if (renderHolder.userStatusInfo != null
          && renderHolder.userStatusInfo == smallRenderHolder.userStatusInfo) {
        smallRenderHolder.notifyDataChange();
      }
    }
  }

  /**
   * Same pattern as updateState, for the camera flag.
   */
  public void enableVideo(String userId, boolean enableVideo) {
    if (userId == null) {
      return;
    }
    if (renderHolderMap.containsKey(userId)) {
      VideoViewHolderManager.RenderHolder renderHolder = renderHolderMap.get(userId);
      if (renderHolder == null) return;
      renderHolder.enableVideo(enableVideo);
      if (renderHolder.userStatusInfo != null
          && renderHolder.userStatusInfo == bigRenderHolder.userStatusInfo) {
        bigRenderHolder.notifyDataChange();
      }
      if (renderHolder.userStatusInfo != null
          && renderHolder.userStatusInfo == smallRenderHolder.userStatusInfo) {
        smallRenderHolder.notifyDataChange();
      }
    }
  }

  /**
   * Null when the user has no list holder.
   */
  public RtcVideoView getVideoView(String userId) {
    if (renderHolderMap.containsKey(userId)) {
      VideoViewHolderManager.RenderHolder holder = renderHolderMap.get(userId);
      if (holder != null) {
        return holder.getVideoView();
      }
    }
    return null;
  }

  /**
   * Null before initViews has created the holder.
   */
  public RtcVideoView getSmallVideoView() {
    if (smallRenderHolder != null) {
      return smallRenderHolder.getVideoView();
    }
    return null;
  }

  public RtcVideoView getBigVideoView() {
    if (bigRenderHolder != null) {
      return bigRenderHolder.getVideoView();
    }
    return null;
  }

  /**
   * Builds the local media and publisher and hands them to the room, so setRoom must come first
   * and this must precede the binds in setVideoViews, which skip binding while the room's
   * publisher has no media.
   */
  public void preparePublish() {
    LocalMedia localMedia = new LocalMedia(context);
    MediaPublisher mediaPublisher = new MediaPublisher(context);
    mediaPublisher.setMedia(localMedia);
    mediaPublisher.prepare();
    room.setMediaPublisher(mediaPublisher);
  }

  public void startPublish() {
    room.startPublish();
  }

  /**
   * Plays a remote stream once: skipped if the room already plays this user, if the user is not
   * publishing, has no stream URL, or is the logged-in user.
   */
  public void startPlay(final RoomSession.Member publisher) {
    SurfaceViewRenderer remoteView = getVideoView(publisher.uid);
    if (room.isPlaying(publisher.uid)) {
      return;
    }
    if (publisher.publishState != null
        && publisher.publishState.publishing
        && !TextUtils.isEmpty(publisher.streamUrl)
        && !publisher.uid.equals(SDKCache.userInfo.getUid())) {
      MediaPlayer mediaPlayer = null;
      // In single mode the stream goes to whichever of the small or big window shows this user; if
      // neither does, no player is created.
      if (uiMode == UI_MODE_SINGLE) {
        if (smallRenderHolder.userStatusInfo != null && publisher.uid.equals(smallRenderHolder.userStatusInfo.userId)) {
          // The small view is released before a new player binds to it.
          smallRenderHolder.releaseVideoView();
          mediaPlayer = createMediaPlayer(smallRenderHolder.getVideoView(), publisher.streamUrl);
        } else if (bigRenderHolder.userStatusInfo != null && publisher.uid.equals(bigRenderHolder.userStatusInfo.userId)) {
          mediaPlayer = createMediaPlayer(bigRenderHolder.getVideoView(), publisher.streamUrl);
        }
      } else {
        // In list mode the caller's stream draws both in its list holder and in the big window.
        if (publisher.uid.equals(callerId)) {
          ArrayList<SurfaceViewRenderer> remoteViewList = new ArrayList<>();
          remoteViewList.add(remoteView);
          remoteViewList.add(getBigVideoView());
          mediaPlayer = createMediaPlayer(remoteViewList, publisher.streamUrl, true);
        } else {
          ArrayList<SurfaceViewRenderer> remoteViewList = new ArrayList<>();
          remoteViewList.add(remoteView);
          mediaPlayer = createMediaPlayer(remoteViewList, publisher.streamUrl, true);
        }
      }
      if (mediaPlayer != null) {
        mediaPlayer.addMediaStateListener(new RtcMedia.OnMediaStateListener() {
              @Override
              public void onStart() {
                // After a 500 ms delay on the UI thread the user is given uiState 2, which
                // refreshes the matching holders.
                holderContainer.postDelayed(() -> updateState(publisher.uid, 2), 500);
              }

              @Override
              public void onStop() {

              }
            });
        // The player is stored in the room under the user ID before playback starts, so later
        // lookups by ID find it.
        room.setMediaPlayer(publisher.uid, mediaPlayer);
        room.startPlay(publisher.uid);
      }
    }
  }

  /**
   * Single-view shortcut with audio enabled.
   */
  private MediaPlayer createMediaPlayer(SurfaceViewRenderer renderer, String streamUrl) {
    ArrayList<SurfaceViewRenderer> list = new ArrayList<>();
    list.add(renderer);
    return createMediaPlayer(list, streamUrl, true);
  }

  /**
   * Binds a new remote media to the given views and wraps it in a player for the stream URL.
   */
  private MediaPlayer createMediaPlayer(List<SurfaceViewRenderer> renderer, String streamUrl, boolean enableAudio) {
    RemoteMedia remoteMedia = new RemoteMedia(context);
    remoteMedia.bindView(renderer);
    MediaPlayer mediaPlayer = new MediaPlayer(context);
    mediaPlayer.setStreamUrl(streamUrl);
    mediaPlayer.setMedia(remoteMedia);
    mediaPlayer.setEnableAudio(enableAudio);
    return mediaPlayer;
  }

  /**
   * Releases each list holder and clears its user's player when a room is set; the big and small
   * holders only have their views released.
   */
  public void destroyViews() {
    for (Map.Entry<String, VideoViewHolderManager.RenderHolder> entry : renderHolderMap.entrySet()) {
      VideoViewHolderManager.RenderHolder holder = entry.getValue();
      if (holder != null) {
        holder.release();
        if (holder.userStatusInfo != null && room != null) {
          room.clearMediaPlayer(holder.userStatusInfo.userId);
        }
      }
    }
    if (bigRenderHolder != null) {
      bigRenderHolder.releaseVideoView();
    }
    if (smallRenderHolder != null) {
      smallRenderHolder.releaseVideoView();
    }
  }

  /**
   * Read by startPlay in list mode to decide whether a stream also goes to the big window.
   */
  public void setCallerId(String callerId) {
    this.callerId = callerId;
  }

  public RoomSession getRoom() {
    return room;
  }

  /**
   * Must be called before any method that reaches the room.
   */
  public void setRoom(RoomSession room) {
    this.room = room;
  }
}
