package com.aldelin.messagecenter.api.encrypt;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the "SHA1WithRSA" signatures: the sender encrypts the SHA-1 hex of the message with its
 * private key (Base64 PKCS#8), the receiver decrypts it with the public key (Base64 X.509). With a
 * key or data that is not valid, encrypting gives null and decrypting "", which matches no digest.
 */
public class RSAHelper {
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    public static String doEncryptByPrivateKey(String data, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeBase64String(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String doDecryptByPublicKey(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decodeBase64(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
