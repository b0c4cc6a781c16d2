/*
 * Adds token-request signature checks to the message validation it inherits. validTokenSign
 * applies the same three schemes and the same secret lookup to an appId, appKey and userId triple.
 * Storage and checking of tokens are left to the subclass's abstract methods.
 */
package com.aldelin.messagecenter.api.signature.base;

import com.aldelin.messagecenter.api.constant.MsgAuthConstant;
import com.aldelin.messagecenter.api.data.AppSecredVO;
import com.aldelin.messagecenter.api.data.TokenRequestVO;
import com.aldelin.messagecenter.api.encrypt.RSAHelper;
import com.aldelin.messagecenter.api.exception.SecredException;
import com.aldelin.messagecenter.api.exception.TokenException;

import org.apache.commons.codec.digest.DigestUtils;

import java.security.MessageDigest;

public abstract class BaseMsgTokenApi extends BaseMsgAuthApi {
	public boolean validTokenSign(TokenRequestVO vo) throws SecredException {
		if(vo == null)
			throw new SecredException("不能为空");
		// appId is not required; when null, concatenation puts the text "null" into the signed
		// string.
		String appId = vo.getAppId();
		String appkey = vo.getAppKey();
		String userId = vo.getUserId();
		String sign = vo.getSign();
		if(isEmpty(appkey))
			throw new SecredException("appkey不能为空");
		if(isEmpty(userId))
			throw new SecredException("userId不能为空");
		if(isEmpty(sign))
			throw new SecredException("签名信息不能为空");
		AppSecredVO mAppSecredVO = getAppSecredVO(appkey);
		if(mAppSecredVO == null)
			throw new SecredException("应用配置信息无法获取:"+appkey);
		String appSecret = mAppSecredVO.getAppSecret();
		String secretMethod = vo.getSecretMethod();
		// Example: appId a, appKey k, userId u gives "appId=aappKey=k&userId=u".
		String srcMsg = "appId="+appId + "appKey="+appkey+"&userId="+userId;
		String less;
		// RSA mode decrypts sign with the stored secret as public key and compares it to the SHA-1
		// hex ignoring case.
		if(MsgAuthConstant.SecredMethed_SHA1WithRSA.equalsIgnoreCase(secretMethod)) {
			less = RSAHelper.doDecryptByPublicKey(sign, appSecret);
			return less.equalsIgnoreCase(DigestUtils.sha1Hex(srcMsg));
		}
		else if (MsgAuthConstant.SecredMethed_SHA1.equals(secretMethod)) {
			less = DigestUtils.sha1Hex(srcMsg + appSecret);
			if (MessageDigest.isEqual(less.getBytes(), sign.getBytes()))
				return true;
			else
				return false;
		}
		// Any other or null method value selects MD5 of the text plus the secret, compared byte
		// for byte.
		less = DigestUtils.md5Hex(srcMsg + appSecret);
		if (MessageDigest.isEqual(less.getBytes(), sign.getBytes()))
			return true;
		else
			return false;
	}

	
	public abstract String getToken(String appKey, String userId);
	
	public abstract String createToken(String appKey, String userId);
	
	public abstract String refreshToken(String appKey, String userId);
	
	/**
	 * An invalid token may be reported by throwing TokenException instead of returning false.
	 */
	public abstract boolean validToken(String token) throws TokenException;
	
	public abstract void removeToken(String appKey, String userId);
}
