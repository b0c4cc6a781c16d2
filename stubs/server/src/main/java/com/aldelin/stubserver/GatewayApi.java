/*
 * Stand-in for the gateway's user-centre APIs that the app's start and login use (the real
 * gateway can't be had here): the slider captcha, login with the credential the app computes
 * (SM3 of the MD5 of the password), the gateway's key/value configuration (e.g. actionLoginFlag),
 * the logged-in user's info and app menus, and the push channel's configuration. A user added
 * here heads the address book's top department (ContactsApi). It keeps its
 * users, their passwords' digests and the issued tokens in memory and answers from them.
 */
package com.aldelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class GatewayApi implements AppServer.Api {

    private static final String UC = "/gridcloud-usercenter";
    /** The captcha background and piece, in pixels, and how far a drop may miss the gap. */
    private static final int BG_W = 310;
    private static final int BG_H = 155;
    private static final int PIECE = 47;
    private static final double TOLERANCE = 5;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** account → user (the user info JSON, plus "credential" and "menus"). */
    private static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** token → account. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** captcha token → {gap x, secret key, checked answer}. */
    private static final Map<String, String[]> CAPTCHAS = new ConcurrentHashMap<>();
    /** The gateway's configuration by key. */
    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    private static final Map<String, String> MESSAGE_CONFIG = new ConcurrentHashMap<>();

    static {
        CONFIG.put("actionLoginFlag", "false");
        MESSAGE_CONFIG.put("socketServerUrl", "http://127.0.0.1:18601");
        MESSAGE_CONFIG.put("server", "push");
        MESSAGE_CONFIG.put("sendMessageUrl", "http://127.0.0.1:18600/api/sendMessage");
        MESSAGE_CONFIG.put("bindUserUrl", "http://127.0.0.1:18600/api/bindUser");
        MESSAGE_CONFIG.put("accessKey", "pat-push");
        MESSAGE_CONFIG.put("accessSecret", "pat-push-secret");
    }

    /**
     * Adds (or replaces) a user who may log in with account and password; menus are the enames
     * of the mobile app menus granted (e.g. "mobile-news", "mobile-addressBook").
     */
    public static void addUser(long id, String account, String password, String name, String orgName, String... menus) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("userName", account);
        user.addProperty("name", name);
        user.addProperty("mobile", "");
        user.addProperty("organizationId", 1);
        user.addProperty("orgName", orgName);
        user.addProperty("orgInternalCode", "1.");
        user.addProperty("orgLevel", 1);
        JsonObject dept = new JsonObject();
        dept.addProperty("id", 1);
        dept.addProperty("deptName", orgName);
        dept.addProperty("orgName", orgName);
        dept.addProperty("deptCode", "1.");
        user.add("mainDept", dept);
        user.addProperty("funDepCode", "1.");
        user.addProperty("credential", sm3(md5(password)));
        JsonArray granted = new JsonArray();
        for (String menu : menus) {
            granted.add(menu);
        }
        user.add("menus", granted);
        USERS.put(account, user);
        ContactsApi.addDept(1, 0, orgName, "1.", 1);
        ContactsApi.addPerson(id, name, "", "1.");
    }

    /** Sets a configuration entry, e.g. ("actionLoginFlag", "true") to ask for the captcha. */
    public static void setConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    /** Where the gap of an issued captcha is: what the user sees in its picture (for tests). */
    public static int gapOf(String captchaToken) {
        return Integer.parseInt(CAPTCHAS.get(captchaToken)[0]);
    }

    @Override
    public void register(AppServer server) {
        server.route("POST", UC + "/getCaptcha", r -> captcha());
        server.route("POST", UC + "/checkCaptcha", this::checkCaptcha);
        server.route("POST", UC + "/login", this::login);
        server.route("GET", UC + "/getDoraemonConfigByKey", r -> {
            String key = r.query.get("key");
            JsonObject data = new JsonObject();
            data.addProperty("propertyKey", key);
            data.addProperty("propertyValue", CONFIG.get(key));
            return ok(data);
        });
        server.route("GET", UC + "/userAppResource/getUserInfo", r -> {
            JsonObject user = userOf(r.header("Authorization"));
            if (user == null) {
                return fail(401, "登录已失效，请重新登录");
            }
            JsonObject info = user.deepCopy();
            info.remove("credential");
            info.remove("menus");
            return ok(info);
        });
        server.route("GET", UC + "/menuAppResource/listUserAppMenu", r -> {
            JsonObject user = userOf(r.header("Authorization"));
            if (user == null) {
                return fail(401, "登录已失效，请重新登录");
            }
            JsonArray permissions = new JsonArray();
            for (int i = 0; i < user.getAsJsonArray("menus").size(); i++) {
                JsonObject permission = new JsonObject();
                permission.addProperty("id", i + 2);
                permission.addProperty("ename", user.getAsJsonArray("menus").get(i).getAsString());
                permission.addProperty("enable", true);
                permissions.add(permission);
            }
            JsonObject module = new JsonObject();
            module.addProperty("id", 1);
            module.addProperty("ename", "mobile-gridApp");
            module.addProperty("cname", "移动端");
            module.add("permissions", permissions);
            JsonArray modules = new JsonArray();
            modules.add(module);
            return ok(modules);
        });
        server.route("GET", "/gridcloud-goveoffice/messageConfigResource/getConfig", r -> {
            if (userOf(r.header("auth")) == null) {
                return fail(401, "登录已失效，请重新登录");
            }
            // the push server the config names serves the namespace the app joins ("<url>/<server>")
            PushServer.start().addNamespace("/" + MESSAGE_CONFIG.get("server"));
            return ok(GSON.toJsonTree(MESSAGE_CONFIG));
        });
    }

    static JsonObject userOf(String token) {
        String account = token == null ? null : TOKENS.get(token);
        return account == null ? null : USERS.get(account);
    }

    /** A new puzzle: the background with a gap at a random x, the piece, the token and the key. */
    private AppServer.Response captcha() throws Exception {
        int gapX = PIECE + RANDOM.nextInt(BG_W - 2 * PIECE);
        int gapY = 20 + RANDOM.nextInt(BG_H - PIECE - 40);
        BufferedImage bg = new BufferedImage(BG_W, BG_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        g.setColor(new Color(0x8FB8E8));
        g.fillRect(0, 0, BG_W, BG_H);
        g.setColor(new Color(0x3A5A80));
        g.fillRect(gapX, gapY, PIECE, PIECE);
        g.dispose();
        BufferedImage piece = new BufferedImage(PIECE, BG_H, BufferedImage.TYPE_INT_ARGB);
        g = piece.createGraphics();
        g.setColor(new Color(0xF5A623));
        g.fillRect(0, gapY, PIECE, PIECE);
        g.dispose();
        String token = UUID.randomUUID().toString();
        String key = randomKey();
        CAPTCHAS.put(token, new String[]{String.valueOf(gapX), key, null});
        JsonObject data = new JsonObject();
        data.addProperty("captchaType", "blockPuzzle");
        data.addProperty("token", token);
        data.addProperty("secretKey", key);
        data.addProperty("originalImageBase64", png(bg));
        data.addProperty("jigsawImageBase64", png(piece));
        return ok(data);
    }

    /** Takes the drop (AES with the captcha's key) and keeps it when the piece sits in the gap. */
    private AppServer.Response checkCaptcha(AppServer.Request r) throws Exception {
        JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
        String token = body.get("token").getAsString();
        String[] captcha = CAPTCHAS.get(token);
        if (captcha == null) {
            return fail(6110, "验证码已失效");
        }
        String point = aesDecrypt(body.get("pointJson").getAsString(), captcha[1]);
        double x = JsonParser.parseString(point).getAsJsonObject().get("x").getAsDouble();
        if (Math.abs(x - Double.parseDouble(captcha[0])) > TOLERANCE) {
            CAPTCHAS.remove(token);
            return fail(6111, "验证失败");
        }
        captcha[2] = point;
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("result", true);
        return ok(data);
    }

    /**
     * Checks the credential against the user's; a captcha login ("action") must carry the
     * verification of a passed captcha, and while actionLoginFlag is on no login goes without.
     */
    private AppServer.Response login(AppServer.Request r) throws Exception {
        JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
        String account = body.get("identifier").getAsString();
        String grantType = body.has("grantType") ? body.get("grantType").getAsString() : "password";
        if ("action".equals(grantType) || "true".equals(CONFIG.get("actionLoginFlag"))) {
            if (!captchaPassed(r.header("Captcha-Verification"))) {
                return fail(6112, "请先完成验证码校验");
            }
        }
        JsonObject user = USERS.get(account);
        if (user == null || !user.get("credential").getAsString().equals(body.get("credential").getAsString())) {
            return fail(400, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token);
        data.addProperty("tokenType", "bearer");
        data.addProperty("userName", account);
        return ok(data);
    }

    /** The verification is AES(token + "---" + drop) with that captcha's key; it is used once. */
    private static boolean captchaPassed(String verification) {
        if (verification == null || verification.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, String[]> entry : CAPTCHAS.entrySet()) {
            String[] captcha = entry.getValue();
            if (captcha[2] == null) {
                continue;
            }
            try {
                if ((entry.getKey() + "---" + captcha[2]).equals(aesDecrypt(verification, captcha[1]))) {
                    CAPTCHAS.remove(entry.getKey());
                    return true;
                }
            } catch (Exception ignored) {
                // encrypted with another captcha's key
            }
        }
        return false;
    }

    static AppServer.Response ok(com.google.gson.JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        json.add("data", data);
        json.addProperty("msg", "success");
        return AppServer.Response.json(json.toString());
    }

    static AppServer.Response fail(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return AppServer.Response.json(json.toString());
    }

    private static String randomKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static String aesDecrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sm3(String text) {
        SM3Digest digest = new SM3Digest();
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return hex(out);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
