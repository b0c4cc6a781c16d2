/*
 * Holds the Redis key prefixes, key builders, token lifetime and signing method names shared by
 * the signing and token code; each builder prepends its prefix to the given id or token.
 */
package com.aldelin.messagecenter.api.constant;

import com.aldelin.messagecenter.api.util.Base64Util;

import java.io.UnsupportedEncodingException;

public class MsgAuthConstant {
	/**
	 * REDIS保存AppKey对应AppInfo用的KEY前缀
	 */
	public static final String REDIS_KEY_APPInfo_Prefix = "msgAuthAppInfo_";

	// TOKEN
	/**
	 * 平台内AppToken，Appid_userId
	 */
	public static final String REDIS_KEY_AppToken_Prefix = "msgpushAppToken_";
	/**
	 * 平台内UserToken，按token保存
	 */
	public static final String REDIS_KEY_UserToken_Prefix = "msgpushUToken_";
	/**
	 * APPMSGService，按AppId保存
	 */
	public static final String REDIS_KEY_MsgService_Prefix = "appMsgService_";

	public static final String getRedisKeyByAppKey(String appKey) {
		return MsgAuthConstant.REDIS_KEY_APPInfo_Prefix + appKey;
	}

	public static final String getRedisKeyByAppId(String appId) {
		return MsgAuthConstant.REDIS_KEY_MsgService_Prefix + appId;
	}

	/**
	 * userId is Base64-encoded from its UTF-8 bytes before the join, giving prefix + appId + '_' +
	 * encoded id. UTF-8 is always supported, and a null userId throws NullPointerException.
	 */
	public static final String getAppTokenKeyByAppId(String appId, String userId) {
		try {
			userId = Base64Util.encodeBase64(userId.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return MsgAuthConstant.REDIS_KEY_AppToken_Prefix + appId + "_" + userId;
	}

	public static final String getUserTokenKeyByAppKey(String token) {
		return REDIS_KEY_UserToken_Prefix + token;
	}

	/**
	 * Equals 86400, one day counted in seconds.
	 */
	public static final long Token_Timeout = 24l * 3600l;

	// 加密方式
	public static final String SecredMethed_SHA1WithRSA = "SHA1WithRSA";
	public static final String SecredMethed_SHA1 = "SHA1";
	public static final String SecredMethed_MD5 = "MD5";

}
