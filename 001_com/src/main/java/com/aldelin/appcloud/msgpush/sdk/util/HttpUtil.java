package com.aldelin.appcloud.msgpush.sdk.util;

import com.alibaba.fastjson.JSON;
import com.aldelin.messagecenter.api.Result;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to the push APIs (send, bind) and reads the reply into a Result.
 */
public class HttpUtil {

    /**
     * body is sent as is when it is a String, else as its Gson JSON. Returns null when the server
     * can't be reached or answers with another status than 200.
     */
    public static Result sendMsg(String url, Object body) {
        String json = body instanceof String ? (String) body : new Gson().toJson(body);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return JSON.parseObject(buf.toString("UTF-8"), Result.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
