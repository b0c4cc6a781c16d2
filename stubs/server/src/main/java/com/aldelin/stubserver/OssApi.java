/*
 * Stand-in for the object storage (OSS) gateway: /tqOssManager/putObject keeps the multipart part
 * "uploadFile" (the log upload names it "file") under a new key and answers
 * "PutObjectResult{url=oss://KEY, ...}";
 * /tqOssManager/getObjectByUri/KEY gives the bytes back.
 */
package com.aldelin.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OssApi implements AppServer.Api {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public void register(AppServer server) {
        server.route("POST", "/tqOssManager/putObject", request -> {
            if (request.query.get("auther") == null) {
                return AppServer.Response.status(401, "no auther");
            }
            byte[] data = part(request.body, request.header("Content-Type"), "uploadFile");
            if (data == null) {
                data = part(request.body, request.header("Content-Type"), "file");
            }
            if (data == null) {
                return AppServer.Response.status(400, "no uploadFile part");
            }
            String key = "pat/" + UUID.randomUUID().toString().replace("-", "") + "/" + fileName(request.header("ossobjectconfig"));
            objects.put(key, data);
            return AppServer.Response.json("PutObjectResult{url=oss://" + key + ", size=" + data.length + "}");
        });
        server.route("GET", "/tqOssManager/getObjectByUri/", request -> {
            byte[] data = objects.get(request.path.substring("/tqOssManager/getObjectByUri/".length()));
            return data == null ? AppServer.Response.status(404, "no such object")
                    : new AppServer.Response(200, "application/octet-stream", data);
        });
    }

    private static String fileName(String config) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"reallyFileName\"\\s*:\\s*\"([^\"]*)\"")
                .matcher(config == null ? "" : config);
        return m.find() ? m.group(1).replaceAll("[/\\\\,]", "_") : "file";
    }

    /** The bytes of the named part of a multipart/form-data body. */
    private static byte[] part(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(body, boundary, pos + boundary.length);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
