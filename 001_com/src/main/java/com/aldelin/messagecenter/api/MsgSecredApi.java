/*
 * Posts a signed message wrapper as JSON to a message agent and parses the reply into a Result.
 * The test path first wraps a plain MessageInfo with an app key, secret and method name through
 * MsgAuthUtil.wrapMsgSignInfo. It then sends the wrapped object through sendMsgBySecred.
 */
package com.aldelin.messagecenter.api;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.messagecenter.api.encrypt.MsgAuthUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class MsgSecredApi {
	
	public static final String encoding = "utf-8";
	
	/**
	 * Here the response is parsed after the client is closed, which works because the body has
	 * already been read into a string. A non-200 status leaves respContent null, and that null is
	 * what gets parsed. Exceptions from the request reach the caller.
	 */
	public static Result sendMsgBySecred(String url, MessageSecredInfo secredInfo) throws Exception{
		HttpPost httpPost = new HttpPost(url);
		CloseableHttpClient client = HttpClients.createDefault();    
        String respContent = null;
        try {
        JSONObject jsonParam= (JSONObject) JSONObject.toJSON(secredInfo);
        StringEntity entity = new StringEntity(jsonParam.toString(),"utf-8");
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        httpPost.setEntity(entity);
        HttpResponse resp = client.execute(httpPost);
        if(resp.getStatusLine().getStatusCode() == 200){  
            HttpEntity he = resp.getEntity();  
            respContent = EntityUtils.toString(he,"UTF-8");
        }  
        } finally {
            client.close();
        }
		Result mResult = JSONObject.parseObject(respContent, Result.class);
		return mResult;
	}

	private static void testSendMsg(){
		String url = "http://192.168.199.155:8082/msg/agent/api/sendMsgBySecred";
		String appKey = "";
		String appSecred ="";
		String secretMethod = "MD5";
        MessageInfo info = new MessageInfo();
        info.setNamespace("com.aldelin.message.user");
        info.setMgsId("sdfsf");
        info.setMsgContent("測試消息发送");
        info.setTargetClientId(new String[]{"user1","user2"});
        try {
        	// Signing happens before sending, so a failure in either step lands in the same catch
        	// and is only printed.
        	MessageSecredInfo mMessageSecredInfo = MsgAuthUtil.wrapMsgSignInfo(info, appKey, appSecred, secretMethod);
			Result mResult = sendMsgBySecred(url,mMessageSecredInfo);
			System.out.println("Result="+mResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		testSendMsg();
	}
	
}
