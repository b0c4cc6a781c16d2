/*
 * Starts video rooms and sends the call signalling around them. createRoom posts a JSON body
 * through GroupBizControl.joinRoom. On a 200 reply it passes the returned room id to
 * AVUtils.p2mVideo and then to sendCreatSuccessMessage, which sends the invite as a custom
 * notification to each listed account. getRtcToken follows the same request path and stores the
 * returned token through AVChatKit.setVideoToken. Results reach the caller through CallBack on the
 * main thread, because GroupBizControl observes there.
 */
package com.netease.nim.avchatkit;

import android.content.Intent;
import android.net.Uri;

import com.netease.nim.avchatkit.network.base.BaseResponse;
import com.netease.nim.avchatkit.network.bean.RoomInfoVo;
import com.netease.nim.avchatkit.network.service.GroupBizControl;
import com.netease.nim.avchatkit.utils.AVUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import io.reactivex.observers.ResourceSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送信令消息
 */

public class CreateRoomHelper {
  /**
   * Reply codes kept as strings; sendBusyMessage places whichever code it is given under the push
   * payload key "response".
   */
  public static final String RESPONSE_REFUSE = "1";
  public static final String RESPONSE_BUSY = "2";
  public static final String RESPONSE_HANG_UP = "3";
  public static final String RESPONSE_HANG_UP_PC = "hangup";
  //推送音视频切换字段
  public static final String APN_TEXT_STATUS  = "videoStatusChange";
  public static final String APN_TEXT_REFUCECALLING_STATUS  = "refuceCalling";


  public static void createRoom(String uid, String cids, CallBack callBack) {

  }

  /**
   * The channel name joins the uid and the current time in milliseconds, so uid "42" at clock
   * value 1000 gives "42-1000". The same name is later passed to sendCreatSuccessMessage as the
   * room message.
   */
  public static void createRoom(String uid, String cid, String userName, CallBack callBack) {
    String channelName = uid + "-" + System.currentTimeMillis();

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("channelName", channelName);
      jsonObject.put("mode", "2");
      jsonObject.put("uid", uid);
    } catch (JSONException e) {
      callBack.onException(e);
    }

    RequestBody requestBody = RequestBody.create(
      MediaType.parse("application/json; charset=utf-8"),
      jsonObject.toString()
    );

    // The observer runs on the main thread. A non-200 code goes to onFailed, and transport or
    // parsing errors go to onException.
    GroupBizControl.joinRoom(requestBody).subscribe(new ResourceSingleObserver<BaseResponse<RoomInfoVo>>() {
      @Override
      public void onSuccess(BaseResponse<RoomInfoVo> response) {
        if (response.code == 200) {
          // The room id comes from the server's cid field, not from the generated channel name.
          String roomId = response.data.getCid();

          // Only the single callee cid is invited, so the participant list has one entry. userName
          // is passed on as the sender and channelName as the room message.
          ArrayList<String> userList = new ArrayList<String>();
          userList.add(cid);
          AVUtils.p2mVideo(false, uid, roomId, userName, channelName, userList);
          sendCreatSuccessMessage(uid, roomId, userName, channelName, userList, true);
        } else {
          callBack.onFailed(response.code);
        }
      }

      @Override
      public void onError(Throwable throwable) {
        callBack.onException(throwable);
      }
    });
  }

  /**
   * Same request path as createRoom. On a 200 reply the token is stored in AVChatKit before
   * onSuccess fires, so the callback can already read it from there.
   */
  public static void getRtcToken(String uid, CallBack callBack) {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("expireAt", 86400);
      jsonObject.put("repeatUse", true);
      jsonObject.put("uid", uid);
    } catch (JSONException e) {
      callBack.onException(e);
    }

    RequestBody requestBody = RequestBody.create(
      MediaType.parse("application/json; charset=utf-8"),
      jsonObject.toString()
    );

    GroupBizControl.getToken(requestBody).subscribe(new ResourceSingleObserver<BaseResponse<RoomInfoVo>>() {
      @Override
      public void onSuccess(BaseResponse<RoomInfoVo> response) {
        if (response.code == 200) {
          AVChatKit.setVideoToken(response.data.getToken());
          callBack.onSuccess();
        } else {
          callBack.onFailed(response.code);
        }
      }

      @Override
      public void onError(Throwable throwable) {
        callBack.onException(throwable);
      }
    });
  }


  /**
   * The content string is built once and shared by every notification, and the same config object,
   * with push and unread count enabled, is reused for each recipient. An empty accounts list sends
   * nothing.
   */
  public static void sendCreatSuccessMessage(String uid, String roomId, String senderUid, String roomMessage, List<String> accounts, boolean audioMode) {
    String content = TeamAVChatProfile.sharedInstance().buildContent(uid, roomId, senderUid, roomMessage, accounts, audioMode);
    CustomNotificationConfig config = new CustomNotificationConfig();
    config.enablePush = true;
    config.enablePushNick = false;
    config.enableUnreadCount = true;

    // 个人
    for (String account : accounts) {
      CustomNotification command = new CustomNotification();
      command.setSessionId(account);
      command.setSessionType(SessionTypeEnum.P2P);
      command.setConfig(config);
      command.setContent(content);
      //apns离线推送
      command.setApnsText(senderUid + "邀请您视频通话");


      // 对于音视频不支持推送属性参数设置
      command.setSendToOnlineUserOnly(false);
      NIMClient.getService(MsgService.class).sendCustomNotification(command);
    }
  }
  public static void sendCreatSuccessMessage(String tid, String channelName, String tname, List<String> accounts, boolean audioMode) {
  }

  /**
   * Sends an empty-content notification with push disabled. The reply code travels only in the
   * push payload map, which all recipients share.
   */
  public static void sendBusyMessage(String uid, List<String> accounts, String response) {
    String content = "";
    CustomNotificationConfig config = new CustomNotificationConfig();
    config.enablePush = false;
    config.enablePushNick = false;
    config.enableUnreadCount = true;

    //移动端离线状态想要走mixpush通道时，需设置pushpayload相关参数，没设置则走原有通道
    Map<String,Object> pushPayLoad = new HashMap<>();
    pushPayLoad.put("response", response);

    // 个人
    for (String account : accounts) {
      //把自己排除
      if (account.equals(AVChatKit.getAccount())) {
        continue;
      }
      CustomNotification command = new CustomNotification();
      command.setSessionId(account);
      command.setSessionType(SessionTypeEnum.P2P);
      command.setConfig(config);
      command.setContent(content);
      //apns离线推送
      command.setApnsText(uid);

      // 对于音视频不支持推送属性参数设置
      command.setSendToOnlineUserOnly(true);
      command.setPushPayload(pushPayLoad);
      NIMClient.getService(MsgService.class).sendCustomNotification(command);
    }
  }

  private static Map<String, Object> getPayload(String teamId, SessionTypeEnum sessionType) {
    Map<String, Object> payload = new HashMap<>();
    // 自定义通知跳转详情，点击启动app后通过接受到的自定义payload跳转
    payload.put("sessionType", sessionType.getValue());
    payload.put("sessionID", teamId);
    setHwField(payload, sessionType, teamId);
    return payload;
  }

  private static void setHwField(Map<String, Object> payload, SessionTypeEnum sessionType, String teamId) {
    //华为
    Intent intent = new Intent(Intent.ACTION_VIEW);
    String schemaFormat = "pushscheme://com.huawei.codelabpush/deeplink?sessionID=%s&sessionType=%s";
    String schema = String.format(schemaFormat, teamId, sessionType);
    intent.setData(Uri.parse(schema));
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
    JSONObject actionObj = new JSONObject();
    JSONObject hwField = new JSONObject();
    try {
      actionObj.putOpt("type", 1).putOpt("intent", intentUri);
      hwField.putOpt("click_action", actionObj);
      payload.put("hwField", hwField);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }




  /**
   * In this class, onSuccess is called only by getRtcToken. onFailed receives the server's non-200
   * code, and onException receives JSON or network errors.
   */
  public interface CallBack {
    void onSuccess();
    void onFailed(int code);
    void onException(Throwable exception);
  }
}
