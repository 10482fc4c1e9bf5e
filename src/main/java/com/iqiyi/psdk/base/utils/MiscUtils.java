package com.iqiyi.psdk.base.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MiscUtils {

    /** The name of a user's own preference file: the MD5 of the user id, in hex. */
    public static String deriveKey(String userId) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(userId).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(userId);
        }
    }

    /** The VIP badge image, on the passport server (the one set by rbw.server.url). */
    public static String getVipIconUrl() {
        return System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/passport/vip/icon.png";
    }
}
