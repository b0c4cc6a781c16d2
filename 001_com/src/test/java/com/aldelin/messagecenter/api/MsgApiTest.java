package com.aldelin.messagecenter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.aldelin.messagecenter.api.constant.MsgAuthConstant;
import com.aldelin.messagecenter.api.data.AppSecredVO;
import com.aldelin.messagecenter.api.data.TokenRequestVO;
import com.aldelin.messagecenter.api.encrypt.MsgAuthUtil;
import com.aldelin.messagecenter.api.signature.base.BaseMsgTokenApi;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.PushApi;
import com.aldelin.stubserver.PushServer;

import org.apache.commons.codec.binary.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The message-center client and signatures against the stand-in, checked by the app's validators. */
public class MsgApiTest {
    private static final String BASE = "http://127.0.0.1:" + AppServer.PORT + "/msg/agent/api/";
    private static final Map<String, AppSecredVO> APPS = new HashMap<>();
    private static final BlockingQueue<String> received = new ArrayBlockingQueue<>(20);
    private static String privateKey;

    /** The server side: the validators of `signature` with the registered apps. */
    static class Auth extends BaseMsgTokenApi {
        public AppSecredVO getAppSecredVO(String appKey) {
            return APPS.get(appKey);
        }

        public String getToken(String appKey, String userId) {
            return null;
        }

        public String createToken(String appKey, String userId) {
            return null;
        }

        public String refreshToken(String appKey, String userId) {
            return null;
        }

        public boolean validToken(String token) {
            return false;
        }

        public void removeToken(String appKey, String userId) {
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        AppServer.start();
        PushServer.start();
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        privateKey = Base64.encodeBase64String(pair.getPrivate().getEncoded());
        APPS.put("key1", new AppSecredVO("app1", "key1", "secret1"));
        APPS.put("rsa1", new AppSecredVO("app1", "rsa1", Base64.encodeBase64String(pair.getPublic().getEncoded())));
        Auth auth = new Auth();
        PushApi.checker = new PushApi.Checker() {
            public boolean validMsg(String body) throws Exception {
                return auth.validMsg(JSON.parseObject(body, MessageSecredInfo.class));
            }

            public boolean validTokenSign(String body) throws Exception {
                return auth.validTokenSign(JSON.parseObject(body, TokenRequestVO.class));
            }
        };
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        Socket user1 = IO.socket("http://127.0.0.1:" + PushServer.PORT + "?clientId=user1", options);
        user1.on("message", a -> received.add(String.valueOf(a[0])));
        user1.connect();
        for (int i = 0; i < 100 && !PushServer.start().isOnline("user1"); i++) {
            Thread.sleep(50);
        }
    }

    private static MessageInfo info(String content) {
        MessageInfo info = new MessageInfo();
        info.setNamespace("com.aldelin.message.user");
        info.setClientNamespace("app1");
        info.setMgsId("m1");
        info.setMsgType("message");
        info.setMsgContent(content);
        info.setTargetClientId(new String[]{"user1"});
        return info;
    }

    private static int code(Result r) {
        return (Integer) r.get("code");
    }

    @Test
    public void plainMessageReachesItsClient() throws Exception {
        assertEquals(200, code(MsgApi.sendMsg(BASE + "sendMsg", info("plain"))));
        assertEquals("plain", received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void signedMessagesPassOnlyWithTheRightSecret() throws Exception {
        for (String method : new String[]{"MD5", MsgAuthConstant.SecredMethed_SHA1}) {
            MessageSecredInfo signed = MsgAuthUtil.wrapMsgSignInfo(info("by " + method), "key1", "secret1", method);
            assertEquals(200, code(MsgSecredApi.sendMsgBySecred(BASE + "sendMsgBySecred", signed)));
            assertEquals("by " + method, received.poll(10, TimeUnit.SECONDS));
        }
        MessageSecredInfo rsa = MsgAuthUtil.wrapMsgSignInfo(info("by rsa"), "rsa1", privateKey,
                MsgAuthConstant.SecredMethed_SHA1WithRSA);
        assertEquals(200, code(MsgSecredApi.sendMsgBySecred(BASE + "sendMsgBySecred", rsa)));
        assertEquals("by rsa", received.poll(10, TimeUnit.SECONDS));

        MessageSecredInfo forged = MsgAuthUtil.wrapMsgSignInfo(info("forged"), "key1", "wrong", "MD5");
        assertEquals(401, code(MsgSecredApi.sendMsgBySecred(BASE + "sendMsgBySecred", forged)));
        MessageSecredInfo otherApp = MsgAuthUtil.wrapMsgSignInfo(info("x"), "key1", "secret1", "MD5");
        otherApp.getInfo().setClientNamespace("app2");
        assertEquals(401, code(MsgSecredApi.sendMsgBySecred(BASE + "sendMsgBySecred", otherApp)));
    }

    @Test
    public void tokenFromSignedRequestSendsMessages() throws Exception {
        TokenRequestVO request = MsgAuthUtil.wrapTokenSignInfo("app1", "key1", "user9", "secret1", "SHA1");
        Result created = MsgTokenApi.createToken(BASE + "createToken", request);
        assertEquals(200, code(created));
        String token = (String) created.get("data");
        assertEquals(200, code(MsgTokenApi.sendMsgByToken(BASE + "sendMsgByToken",
                MsgAuthUtil.wrapMsgTokenInfo(info("by token"), token))));
        assertEquals("by token", received.poll(10, TimeUnit.SECONDS));

        assertEquals(200, code(MsgTokenApi.removeToken(BASE + "removeToken", request)));
        assertEquals(401, code(MsgTokenApi.sendMsgByToken(BASE + "sendMsgByToken",
                MsgAuthUtil.wrapMsgTokenInfo(info("late"), token))));
        request.setSign("bad");
        assertEquals(401, code(MsgTokenApi.createToken(BASE + "createToken", request)));
    }

    @Test
    public void chatChannelChecksArgumentsAndOperation() {
        assertFalse(MsgApi.chatChannel("ns", ChatMessageConstant.OPERATE_ADD, "", "1").get("code").equals(200));
        assertFalse(MsgApi.chatChannel("ns", 9, "127.0.0.1", "" + AppServer.PORT).get("code").equals(200));
        assertEquals(200, MsgApi.chatChannel("ns", ChatMessageConstant.OPERATE_ADD, "127.0.0.1", "" + AppServer.PORT).get("code"));
        assertEquals(200, MsgApi.chatChannel("ns", ChatMessageConstant.OPERATE_DELETE, "127.0.0.1", "" + AppServer.PORT).get("code"));
        assertTrue(MsgApi.chatChannel("ns", ChatMessageConstant.OPERATE_DELETE, "127.0.0.1", "" + AppServer.PORT).get("code").equals(404));
    }
}
