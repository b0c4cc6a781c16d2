/*
 * Encrypts a string with a fixed server RSA public key held in the class and returns the
 * ciphertext as Base64 text. rdsEncrypt rebuilds the key from PUBLIC_KEY on each call and has no
 * shared mutable state.
 */
package com.aldelin.pat.uitls;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @Class Describe RSA加密服务端公钥
 */
public class RSAEncryptUtils {

    /**
     * Base64 text of an X.509 SubjectPublicKeyInfo key, which is the format X509EncodedKeySpec
     * expects.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAw7vzNDhGmct2020Nq7ST\n" +
            "ebZPVxLVpFAxRbp3Hnmh8FlvQzHBO4VVUZKq/Dn5ZiSH28QGCxT77y3twWqVpCMI\n" +
            "9f33fnxbxqNcPcpFFR2q8RSI5ZFOY257zgiO4CyCN/iLHjEReOxYtQkQH1XJSqn3\n" +
            "lDrkj13TGqG6cD2XtCSIt8T2zzBFy6ODGoBR0uLg39sprG8KuWlQRm6w3D3XHbyV\n" +
            "nLAPPF42lG4S7zBWXKunxolryL1Or6We3Tsmz4WAZh7/qA0gynZWPolJVfPiOhR7\n" +
            "fJUq2Wnuo7x1KdjNUebYY1Bfr74rYthTL1hkxuLxGbKIxwiIA4nCjSkyPsTcJ/f8\n" +
            "4wIDAQAB";
    public static final String RSA = "RSA";
    /**
     * PKCS#1 v1.5 padding caps the input at the modulus length in bytes minus 11.
     */
    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";

    /**
     * RDS公钥加密方法
     *
     */
    public static String rdsEncrypt(String sPwd) {
        try {
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // Base64.DEFAULT output includes line breaks and a trailing newline.
            return Base64.encodeToString(cipher.doFinal(sPwd.getBytes(Charset.forName("UTF-8"))), Base64.DEFAULT);
        } catch (Exception ex) {
            // 加密失败时返回空字符串
        }
        // Any failure, including a null input, ends here with an empty string.
        return "";
    }

}
