/*
 * Holds the addresses a push client needs and converts them to and from a JSON string keyed by the
 * KEY_ constants below. The string constructor fills the fields through fromJson, and toJson
 * writes them back out. Only six fields take part in that round trip. myRoomsUrl, offlineMsgsUrl
 * and roomMembersUrl are never read or written by either method, so they must be assigned
 * directly.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

import com.aldelin.appcloud.msgpush.sdk.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * client 端配置
 */
public class ClientConfigBean implements Serializable {

	/**
	 * 序列化版本号 ID
	 */
	private static final long serialVersionUID = 8630719584356615199L;

	/** 消息推送服务地址 */
	public String socketServerUrl;

	/** 发送消息接口服务地址 */
	public String sendMessageUrl;

	/** 加入房间接口服务地址 */
	public String joinRoomUrl;

	/** 离开房间接口服务地址 */
	public String leaveRoomUrl;

	/** 绑定用户端接口服务地址 */
	public String bindUserUrl;

	/** 获取自己的所有房间接口服务地址 */
	public String myRoomsUrl;

	/** 获取离线消息接口服务地址 */
	public String offlineMsgsUrl;

	/** 获取房间成员列表接口服务地址 */
	public String roomMembersUrl;

	public String server;
	
	private static final String KEY_SOCKET_SERVER_URL = "socket_server_url";

	private static final String KEY_SEND_MESSAGE_URL = "send_message_url";

	private static final String KEY_JOIN_ROOM_URL = "join_room_url";

	private static final String KEY_LEAVE_ROOM_URL = "leave_room_url";

	private static final String KEY_BIND_USER_URL = "bind_user_url";
	
	private static final String KEY_SERVER = "server";

	public ClientConfigBean() {
		super();
	}

	public ClientConfigBean(String json) {
		fromJson(json);
	}

	/**
	 * @return json字符串
	 */
	public String toJson() {
		JSONObject msg = new JSONObject();
		// Any failure from put is printed and swallowed, and the object built so far is still
		// returned.
		try {
			// org.json drops a key whose value is null, so unset fields are absent from the
			// output.
			msg.put(KEY_SOCKET_SERVER_URL, this.socketServerUrl);
			msg.put(KEY_SEND_MESSAGE_URL, this.sendMessageUrl);
			msg.put(KEY_JOIN_ROOM_URL, this.joinRoomUrl);
			msg.put(KEY_LEAVE_ROOM_URL, this.leaveRoomUrl);
			msg.put(KEY_BIND_USER_URL, this.bindUserUrl);
			msg.put(KEY_SERVER, this.server);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	/**
	 * Runs only from the string constructor.
	 */
	private void fromJson(String json) {
		JSONObject jsonObject = JsonUtil.newJsonObject(json);
		this.socketServerUrl = JsonUtil.getString(jsonObject,
				KEY_SOCKET_SERVER_URL);
		this.sendMessageUrl = JsonUtil.getString(jsonObject,
				KEY_SEND_MESSAGE_URL);
		this.joinRoomUrl = JsonUtil.getString(jsonObject, KEY_JOIN_ROOM_URL);
		this.leaveRoomUrl = JsonUtil.getString(jsonObject, KEY_LEAVE_ROOM_URL);
		this.bindUserUrl = JsonUtil.getString(jsonObject, KEY_BIND_USER_URL);
		this.server=JsonUtil.getString(jsonObject, KEY_SERVER);
	}

}
