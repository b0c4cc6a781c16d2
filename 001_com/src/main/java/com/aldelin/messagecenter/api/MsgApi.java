/*
 * Posts JSON bodies built by fastjson from message, video-call and chat-channel objects to a
 * message agent over HTTP, and parses each reply into a Result. sendMsg and callvideo take a full
 * URL and let request errors reach the caller. chatChannel builds its URL from host, port and a
 * fixed path, checks its input first, and turns failures into an error Result instead of throwing.
 * Each call opens its own HTTP client and closes it in a finally block, so calls share no
 * connection state. The test methods and main run these calls with fixed sample data.
 */
package com.aldelin.messagecenter.api;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.messagecenter.api.data.CallChatChannelData;
import com.aldelin.messagecenter.api.data.CallVideoData;
import com.aldelin.messagecenter.api.util.StringUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class MsgApi {

    public static final String encoding = "utf-8";

    /**
     * Paths that chatChannel appends to host and port; the operate value picks which one is used.
     */
    private static String BUILD_CHANNEL = "/msg/agent/api/buildChatChannel";
    private static String DESTROY_CHANNEL = "/msg/agent/api/destroyChatChannel";

    /**
     * Serializes info to a JSON object and posts it as UTF-8 application/json. The body is read
     * only when the status is 200; for any other status respContent stays null, and that null is
     * what gets parsed into the returned Result. Network and parse exceptions pass to the caller.
     */
    public static Result sendMsg(String url, MessageInfo info) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        CloseableHttpClient client = HttpClients.createDefault();
        try {
        String respContent = null;
        JSONObject jsonParam = (JSONObject) JSONObject.toJSON(info);
        StringEntity entity = new StringEntity(jsonParam.toString(), "utf-8");
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        httpPost.setEntity(entity);
        HttpResponse resp = client.execute(httpPost);
        if (resp.getStatusLine().getStatusCode() == 200) {
            HttpEntity he = resp.getEntity();
            respContent = EntityUtils.toString(he, "UTF-8");
        }
        Result mResult = JSONObject.parseObject(respContent, Result.class);
        return mResult;
        } finally {
            client.close();
        }
    }

    /**
     * Same request flow as sendMsg, but with a CallVideoData body; the URL must already contain
     * the full call-video path.
     */
    public static Result callvideo(String url, CallVideoData info) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        CloseableHttpClient client = HttpClients.createDefault();
        try {
        String respContent = null;
        JSONObject jsonParam = (JSONObject) JSONObject.toJSON(info);
        StringEntity entity = new StringEntity(jsonParam.toString(), "utf-8");
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        httpPost.setEntity(entity);
        HttpResponse resp = client.execute(httpPost);
        if (resp.getStatusLine().getStatusCode() == 200) {
            HttpEntity he = resp.getEntity();
            respContent = EntityUtils.toString(he, "UTF-8");
        }
        Result mResult = JSONObject.parseObject(respContent, Result.class);
        return mResult;
        } finally {
            client.close();
        }
    }


    /**
     * Packs the four arguments into a CallChatChannelData and delegates. If operateType matches
     * neither OPERATE_ADD nor OPERATE_DELETE, an error Result comes back and no request is made.
     */
    public static Result chatChannel(String namespace, int operateType, String host, String port) {
        return chatChannel(new CallChatChannelData(namespace, operateType, host, port));
    }


    /**
     * 构建一个聊天通道、销毁一个聊天通道
     * 通过namespace分组形成聊天通道
     * 通道构建后，即可进行消息的推送
     * 一条消息即可群发给所有通道内的用户
     */
    private static Result chatChannel(CallChatChannelData data) {
        // Checks run in order: missing data, then empty host or port, then empty namespace. The
        // first failure returns its error Result, and nothing is sent.
        if (data == null) return Result.error("参数缺失");
        if (StringUtil.isEmpty(data.getHost()) || StringUtil.isEmpty(data.getPort()))
            return Result.error("主机名或者端口不能为空");
        if (StringUtil.isEmpty(data.getNamespace())) return Result.error("消息namespace不能为空");
        try {
            String url;
            // For example, an operate equal to OPERATE_ADD, with host h and port p, passes h, p
            // and BUILD_CHANNEL to jointUrl to make the URL. Any operate value other than add or
            // delete stops in the else branch with an error.
            if (data.getOperate() == ChatMessageConstant.OPERATE_ADD) {
                url = StringUtil.jointUrl(data.getHost(), data.getPort(), BUILD_CHANNEL);
            } else if (data.getOperate() == ChatMessageConstant.OPERATE_DELETE) {
                url = StringUtil.jointUrl(data.getHost(), data.getPort(), DESTROY_CHANNEL);
            } else {
                return Result.error("未指定消息操作类型");
            }
            // The inner finally closes the client even when execute or parsing throws. The outer
            // catch then turns the exception's message into an error Result, so callers get a
            // Result instead of an exception.
            HttpPost httpPost = new HttpPost(url);
            CloseableHttpClient client = HttpClients.createDefault();
            try {
            String respContent = null;
            JSONObject jsonParam = (JSONObject) JSONObject.toJSON(data);
            StringEntity entity = new StringEntity(jsonParam.toString(), "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse resp = client.execute(httpPost);
            if (resp.getStatusLine().getStatusCode() == 200) {
                HttpEntity he = resp.getEntity();
                respContent = EntityUtils.toString(he, "UTF-8");
            }
            Result mResult = JSONObject.parseObject(respContent, Result.class);
            System.out.println("Result=" + mResult);
            return mResult;
            } finally {
                client.close();
            }
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }

    /**
     * 构建一个聊天通道
     */
    private static void buildChatChannel() {
        // Builds an add request for one fixed namespace and sends it through chatChannel,
        // discarding the returned Result.
        CallChatChannelData info = new CallChatChannelData();
        info.setHost("192.168.5.79");
        info.setPort("8082");
        info.setNamespace("com.wsl.test5");
        info.setOperate(ChatMessageConstant.OPERATE_ADD);
        chatChannel(info);
    }

    /**
     * 销毁一个聊天通道test4
     */
    private static void destroyChatChannel() {
        // Same as buildChatChannel, but with the delete operation and a different namespace.
        CallChatChannelData info = new CallChatChannelData();
        info.setHost("192.168.5.79");
        info.setPort("8082");
        info.setNamespace("com.aldelin.test4");
        info.setOperate(ChatMessageConstant.OPERATE_DELETE);
        chatChannel(info);
    }

    /**
     * Sends a sample message to two target clients through sendMsg and prints the Result;
     * exceptions are printed, not rethrown.
     */
    public static void testSendMsg() {
        String url = "http://203.0.113.10:18082/msg/agent/api/sendMsg";
        MessageInfo info = new MessageInfo();
        info.setNamespace("com.aldelin.message.user");
        info.setMgsId("sdfsf");
        info.setMsgContent("測試消息发送");
        info.setTargetClientId(new String[]{"user1", "user2"});

        MsgApi api = new MsgApi();
        try {
            Result mResult = api.sendMsg(url, info);
            System.out.println("Result=" + mResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a sample video-call status through callvideo and prints the Result, catching and
     * printing any exception.
     */
    public static void testCallVideo() {
        String url = "http://localhost:8082/msg/agent/api/callvideo";
        CallVideoData info = new CallVideoData();
        info.setNamespace("com.aldelin.message.user");
        info.setAppId("1234567890abcdefg");
        info.setConvId("ccc");
        info.setStatus(CallConstant.STATUS_OK);
        info.setSourceId("qqqq");
        info.setTargetId("user1");

        MsgApi api = new MsgApi();
        try {
            Result mResult = api.callvideo(url, info);
            System.out.println("Result=" + mResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        testSendMsg();
    }
}
