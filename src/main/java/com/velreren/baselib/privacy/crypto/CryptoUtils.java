/*
 * Encrypts a text with AES in CBC mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64. The key and IV accessors let callers pass the class's constants into
 * encrypt, which turns every failure into an empty string instead of an exception.
 */
package com.velreren.baselib.privacy.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC encryption of short privacy values, Base64 (no wrap) out; "" when encryption fails. */
public class CryptoUtils {
    private static final String KEY = "rbw.privacy.key!";
    private static final String IV = "rbw.privacy.iv!!";

    public static String getKey() {
        return KEY;
    }

    public static String getIv() {
        return IV;
    }

    public static String encrypt(String plain, String key, String iv) {
        // A null plain text gives "" without touching the cipher, the same result as a failure.
        if (plain == null) return "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's 16 long, otherwise init
            // throws and the catch below returns "".
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
