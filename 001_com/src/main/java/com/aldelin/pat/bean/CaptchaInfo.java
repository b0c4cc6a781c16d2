package com.aldelin.pat.bean;

/**
 * A slider captcha from the gateway: the background and the piece (base64 images), the token
 * that names it and the key that encrypts the answer (empty for a plain answer).
 */
public class CaptchaInfo {

    private String captchaType;
    private String secretKey;
    private String token;
    private String originalImageBase64;
    private String jigsawImageBase64;

    public String getCaptchaType() {
        return captchaType;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalImageBase64() {
        return originalImageBase64;
    }

    public String getJigsawImageBase64() {
        return jigsawImageBase64;
    }
}
