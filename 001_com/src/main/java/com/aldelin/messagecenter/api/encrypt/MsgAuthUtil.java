/*
 * Builds the objects a client sends: a signed message, a message paired with a token, and a signed
 * token request. Both signing methods choose the algorithm the same way validMsg and
 * validTokenSign check it, so the source strings built here must stay identical to theirs.
 */
package com.aldelin.messagecenter.api.encrypt;

import com.aldelin.messagecenter.api.MessageInfo;
import com.aldelin.messagecenter.api.MessageSecredInfo;
import com.aldelin.messagecenter.api.MessageTokenInfo;
import com.aldelin.messagecenter.api.constant.MsgAuthConstant;
import com.aldelin.messagecenter.api.data.TokenRequestVO;

import org.apache.commons.codec.digest.DigestUtils;

public class MsgAuthUtil {
	/**
	 * 根据AppKey AppSecred 加密方法从message信息
	 * 
	 * @param info         消息对象
	 * @param appKey       从中心获取的AppKey
	 * @param appSecred    应用注册时的密匙
	 * @param secretMethod 加密方式
	 * @return 带签名的消息，参数缺失时为null
	 */
	public static MessageSecredInfo wrapMsgSignInfo(MessageInfo info, String appKey, String appSecred,
			String secretMethod) {
		if (info == null || appKey == null || appSecred == null)
			return null;
		MessageSecredInfo mMessageSecredInfo = new MessageSecredInfo();
		// The signed text is 'appKey=' + key + '&bizContent=' + info.toString(), so whatever
		// MessageInfo.toString emits is part of the signature.
		String srcMsg = "appKey=" + appKey + "&bizContent=" + info.toString();
		String sign;
		// SHA1WithRSA is matched with case ignored and signs the SHA-1 hex of the text, using
		// appSecred as the private key. 'SHA1' must match exactly and hashes text + secret.
		// Anything else, including null or 'sha1', falls back to MD5 of text + secret.
		if (MsgAuthConstant.SecredMethed_SHA1WithRSA.equalsIgnoreCase(secretMethod)) {
			sign = RSAHelper.doEncryptByPrivateKey(DigestUtils.sha1Hex(srcMsg), appSecred);
		} else if (MsgAuthConstant.SecredMethed_SHA1.equals(secretMethod)) {
			sign = DigestUtils.sha1Hex(srcMsg + appSecred);
		} else {
			sign = DigestUtils.md5Hex(srcMsg + appSecred);
		}
		mMessageSecredInfo.setAppKey(appKey);
		mMessageSecredInfo.setInfo(info);
		mMessageSecredInfo.setSecretMethod(secretMethod);
		mMessageSecredInfo.setSign(sign);
		return mMessageSecredInfo;
	}
	
	public static MessageTokenInfo wrapMsgTokenInfo(MessageInfo info, String token) {
		if (info == null || token == null)
			return null;
		MessageTokenInfo messageTokenInfo = new MessageTokenInfo();
		messageTokenInfo.setInfo(info);
		messageTokenInfo.setToken(token);
		return messageTokenInfo;
	}

	public static TokenRequestVO wrapTokenSignInfo(String appId, String appKey, String userId, String appSecred, String secretMethod) {
		if (userId == null || appKey == null || appSecred == null)
			return null;
		TokenRequestVO tokenRequestVO = new TokenRequestVO();
		// appId is not checked, so a null appears as the text 'null'. Its value is followed
		// directly by 'appKey=' with no ampersand, the same form validTokenSign rebuilds.
		String srcMsg = "appId=" + appId + "appKey=" + appKey + "&userId=" + userId;
		String sign;
		if (MsgAuthConstant.SecredMethed_SHA1WithRSA.equalsIgnoreCase(secretMethod)) {
			sign = RSAHelper.doEncryptByPrivateKey(DigestUtils.sha1Hex(srcMsg), appSecred);
		} else if (MsgAuthConstant.SecredMethed_SHA1.equals(secretMethod)) {
			sign = DigestUtils.sha1Hex(srcMsg + appSecred);
		} else {
			sign = DigestUtils.md5Hex(srcMsg + appSecred);
		}
		tokenRequestVO.setAppId(appId);
		tokenRequestVO.setAppKey(appKey);
		tokenRequestVO.setUserId(userId);
		tokenRequestVO.setSecretMethod(secretMethod);
		tokenRequestVO.setSign(sign);
		
		return tokenRequestVO;
	}

}
