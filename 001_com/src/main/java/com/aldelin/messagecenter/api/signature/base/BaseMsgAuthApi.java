/*
 * Checks that a signed message is complete and that its signature is genuine. validMsg first
 * rejects any missing wrapper or body field with a SecredException. It then loads the
 * application's secret through the abstract getAppSecredVO, which a subclass supplies, and
 * rebuilds the signed text. Finally it checks that text against the supplied sign using the scheme
 * named by the wrapper's secret method. A signature that doesn't match returns false rather than
 * throwing.
 */
package com.aldelin.messagecenter.api.signature.base;

import com.aldelin.messagecenter.api.MessageInfo;
import com.aldelin.messagecenter.api.MessageSecredInfo;
import com.aldelin.messagecenter.api.constant.MsgAuthConstant;
import com.aldelin.messagecenter.api.data.AppSecredVO;
import com.aldelin.messagecenter.api.encrypt.RSAHelper;
import com.aldelin.messagecenter.api.exception.SecredException;

import org.apache.commons.codec.digest.DigestUtils;

import java.security.MessageDigest;

public abstract class BaseMsgAuthApi {
	public boolean validMsg(MessageSecredInfo secredInfo) throws SecredException {
		if(secredInfo == null)
			throw new SecredException("消息不能为空");
		MessageInfo info = secredInfo.getInfo();
		if(info == null)
			throw new SecredException("消息体不能为空");
		String appKey = secredInfo.getAppKey();
		if(isEmpty(appKey))
			throw new SecredException("消息应用ID不能为空");
		String sign = secredInfo.getSign();
		if(isEmpty(sign))
			throw new SecredException("消息签名信息不能为空");
		String clientNamespace = info.getClientNamespace();
		if(isEmpty(clientNamespace))
			throw new SecredException("应用ID不能为空");
		String mgsId = info.getMgsId();
		if(isEmpty(mgsId))
			throw new SecredException("消息Id不能为空");
		// A missing type is written back into the caller's MessageInfo, so the passed object is
		// changed in place.
		if(isEmpty(info.getMsgType()))
			info.setMsgType("message");
		String namespace = info.getNamespace();
		if(isEmpty(namespace))
			throw new SecredException("消息通道namespace不能为空");
		String msgContent = info.getMsgContent();
		if(isEmpty(msgContent))
			throw new SecredException("消息内容不能为空");
		//开始验证
		AppSecredVO mAppSecredVO = getAppSecredVO(appKey);
		if(mAppSecredVO == null)
			throw new SecredException("应用配置信息无法获取:"+appKey);
		// The body's client namespace must equal the appId stored for this key, which binds the
		// key to a single application.
		if(!info.getClientNamespace().equals(mAppSecredVO.getAppId()))
			throw new SecredException("应用ID不匹配!");
		
		
		String appSecret = mAppSecredVO.getAppSecret();
		String secretMethod = secredInfo.getSecretMethod();
		String srcSign = sign;
		// The key comes from the stored config, not the wrapper, and the body is rendered by
		// MessageInfo.toString(). For appKey k1 the text is "appKey=k1&bizContent=" followed by
		// that rendering.
		String srcMsg = "appKey="+mAppSecredVO.getAppKey()+"&bizContent="+ info.toString();
		String less;
		// The method name matches here ignoring case. The stored secret serves as the RSA public
		// key to decrypt sign, and the result is compared case-insensitively with the SHA-1 hex of
		// srcMsg.
		if(MsgAuthConstant.SecredMethed_SHA1WithRSA.equalsIgnoreCase(secretMethod)) {
			sign = RSAHelper.doDecryptByPublicKey(sign, appSecret);
			return sign.equalsIgnoreCase(DigestUtils.sha1Hex(srcMsg));
		}
		if (MsgAuthConstant.SecredMethed_SHA1.equals(secretMethod)) {
			less = DigestUtils.sha1Hex(srcMsg + appSecret);
			// sha1Hex yields lowercase hex, so a signature sent in uppercase fails this byte
			// comparison.
			if (MessageDigest.isEqual(less.getBytes(), srcSign.getBytes()))
				return true;
			else
				return false;
		}
		// Any other method value, including null, falls through to MD5 of the text plus the
		// secret.
		less = DigestUtils.md5Hex(srcMsg + appSecret);
		if (MessageDigest.isEqual(less.getBytes(), srcSign.getBytes()))
			return true;
		return false;
	}
	/**
	 * 字符串是否为空
	 * @param str
	 * @return
	 */
	protected static boolean isEmpty(String str) {
		// Only null or length zero counts as empty; " " passes as a value.
		return str == null || str.length() == 0;
	}
	

	/**
	 * 获取加密相关信息
	 * @param appKey
	 * @return
	 */
	public abstract AppSecredVO getAppSecredVO(String appKey);
	
}
