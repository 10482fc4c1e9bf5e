/*
 * Computes lowercase hex MD5 and SHA-1 digests of strings encoded as UTF-8, through a singleton
 * created on first getInstance call. The constructor creates one MessageDigest per algorithm. Both
 * public methods lock on the class object, so the two shared digest objects are never used by two
 * threads at once. If a digest could not be created, the input is empty, or hashing throws, the
 * input string comes back unchanged.
 */
package com.iqiyi.mall.rainbow.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.security.MessageDigest;

public class DigestUtil {
    private MessageDigest md5Digest = null;
    private MessageDigest sha1Digest = null;
    private DigestUtil(){
        new Gson();
        try {
            md5Digest = MessageDigest.getInstance("MD5");
            sha1Digest = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DigestUtil getInstance(){
        return DigestUtil.InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only when getInstance first touches it, and the JVM runs
     * that initialization once, even when several threads call at the same time.
     */
    private static final class InstanceHolder{
        private static final DigestUtil INSTANCE = new DigestUtil();
    }

    public String md5Hex(String str){
        synchronized (DigestUtil.class) {
            if (md5Digest == null || TextUtils.isEmpty(str))
                return str;

            return digestHex(md5Digest, str);
        }
    }

    public String sha1Hex(String str){
        synchronized (DigestUtil.class) {
            if (sha1Digest == null || TextUtils.isEmpty(str))
                return str;

            return digestHex(sha1Digest, str);
        }
    }

    private String digestHex(MessageDigest digestAlgo, String str){
        try {
            // Reset clears any data left in the shared digest by an earlier call that failed
            // partway through.
            digestAlgo.reset();
            digestAlgo.update(str.getBytes("UTF-8"));
            byte[] result = digestAlgo.digest();
            return toHex(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255, which is
            // written as "ff".
            int value = (aByte) & 0xff;
            // This pads single-digit values, e.g. 0x0A gives "0a", so each byte yields two
            // characters: 32 for MD5 and 40 for SHA-1.
            if (value < 0x10) {
                result.append("0");
            }
            result.append(Integer.toHexString(value));
        }
        return result.toString();
    }
}
