/*
 * Supplies an AES/CBC/PKCS7 cipher whose key lives in the Android keystore. The constructor opens
 * the keystore; createCipher then fetches the key through getKey, which calls createKey when no
 * entry exists yet, and initializes a cipher with it. If that fails, the stored entry is deleted
 * and one more attempt is made, so getKey generates a fresh key. Errors are logged rather than
 * thrown, so callers receive null on failure.
 */
package com.aldelin.pat.biometricprompt.fingerprint;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.aldelin.lib.util.TQLogUtils;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class CipherHelper {

    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String KEY_NAME = "com.aldelin.pat";
    private static final String KEY_ALGORITHM = "AES";
    private static final String BLOCK_MODE = "CBC";
    private static final String ENCRYPTION_PADDING = "PKCS7Padding";
    private static final String TRANSFORMATION = KEY_ALGORITHM + "/" +
            BLOCK_MODE + "/" +
            ENCRYPTION_PADDING;

    private KeyStore keyStore;

    public CipherHelper() {
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_NAME);
            // If this fails, later keystore calls raise exceptions that are caught further up, and
            // createCipher ends up returning null.
            keyStore.load(null);

        } catch (Exception exception) {
            TQLogUtils.e(exception);
        }
    }

    public Cipher createCipher() {
        Cipher cipher = null;

        try {
            cipher = createCipher(true);
        } catch (Exception e) {
            TQLogUtils.e(e);
        }
        return cipher;
    }

    /**
     * The retry flag allows exactly one extra attempt: the public method passes true and the
     * nested call passes false, so a second failure returns null.
     */
    private Cipher createCipher(boolean retry) {
        Cipher cipher = null;
        try {
            Key key = getKey();
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE | Cipher.DECRYPT_MODE, key);

        } catch (Exception exception) {
            // Drop the stored key and try once more with a freshly generated one
            try {
                keyStore.deleteEntry(KEY_NAME);
            } catch (KeyStoreException stExc) {
                TQLogUtils.e(exception);
            }

            if (retry)
                cipher = createCipher(false);
        }

        return cipher;
    }

    private Key getKey() {
        Key secretKey = null;
        try {
            // A key is generated only when none is stored, either on first use or after the retry
            // path deleted the previous one.
            if (!keyStore.isKeyEntry(KEY_NAME))
                createKey();

            secretKey = keyStore.getKey(KEY_NAME, null);
        } catch (Exception e) {
            TQLogUtils.e(e);
        }

        return secretKey;
    }

    private void createKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(KEY_ALGORITHM,
                    KEYSTORE_NAME);
            KeyGenParameterSpec keySpec =
                    new KeyGenParameterSpec.Builder(KEY_NAME,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(BLOCK_MODE)
                            .setEncryptionPaddings(ENCRYPTION_PADDING)
                            .setUserAuthenticationRequired(true)
                            .build();
            keyGen.init(keySpec);
            keyGen.generateKey();
        } catch (Exception e) {
            TQLogUtils.e(e);
        }
    }
}
