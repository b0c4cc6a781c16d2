/*
 * Sends token operations and token-authenticated messages as JSON POSTs to a message agent,
 * parsing each reply into a Result. The four public methods all go through postData and differ
 * only in the URL and body the caller passes. Each one returns null without sending anything when
 * url or info is null. The test path wraps a MessageInfo with a token through
 * MsgAuthUtil.wrapMsgTokenInfo and sends it with sendMsgByToken.
 */
package com.aldelin.messagecenter.api;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.messagecenter.api.data.TokenRequestVO;
import com.aldelin.messagecenter.api.encrypt.MsgAuthUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class MsgTokenApi {

    public static final String encoding = "utf-8";

    /**
     * Create, refresh and remove all post a TokenRequestVO through the same code, so which
     * operation is requested depends only on the URL passed in.
     */
    public static Result createToken(String url, TokenRequestVO info) throws Exception{
        if(url!=null && info!=null){
            return postData(url, info);
        }
        return null;
    }

    public static Result refreshToken(String url, TokenRequestVO info) throws Exception{
        if(url!=null && info!=null){
            return postData(url, info);
        }
        return null;
    }

    public static Result removeToken(String url, TokenRequestVO info) throws Exception{
        if(url!=null && info!=null){
            return postData(url, info);
        }
        return null;
    }

    public static Result sendMsgByToken(String url, MessageTokenInfo info) throws Exception{
        if(url!=null && info!=null){
            return postData(url, info);
        }
        return null;

    }

    /**
     * Accepts any object that fastjson turns into a JSON object. The body is read only for status
     * 200; otherwise null is parsed. The client is closed in finally, and exceptions pass to the
     * caller.
     */
    private static Result postData(String url, Object msgInfo) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            String respContent = null;
            JSONObject jsonParam= (JSONObject) JSONObject.toJSON(msgInfo);
            StringEntity entity = new StringEntity(jsonParam.toString(),"utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse resp = client.execute(httpPost);
            if(resp.getStatusLine().getStatusCode() == 200){
                HttpEntity he = resp.getEntity();
                respContent = EntityUtils.toString(he,"UTF-8");
            }
            Result mResult = JSONObject.parseObject(respContent, Result.class);
            return mResult;
        } finally {
            client.close();
        }
    }

    private static void testSendMsg(){
        String url = "http://192.168.199.155:8082/msg/agent/api/sendMsgByToken";
        String token = "";
        MessageInfo info = new MessageInfo();
        info.setNamespace("com.aldelin.message.user");
        info.setMgsId("sdfsf");
        info.setMsgContent("測試消息发送");
        info.setTargetClientId(new String[]{"user1","user2"});
        try {
            // Wrapping and sending share one catch, so a failure in either is printed and the
            // method returns normally.
            MessageTokenInfo messageTokenInfo = MsgAuthUtil.wrapMsgTokenInfo(info, token);
            Result mResult = sendMsgByToken(url,messageTokenInfo);
            System.out.println("Result="+mResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        testSendMsg();
    }

}
