/*
 * Turns a string into the lower-case hex MD5 of its UTF-8 bytes, 32 characters for the 16-byte
 * digest.
 */
package com.velreren.zt.live.room.net.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digest of the signing string: lower-case hex MD5 of its UTF-8 bytes. */
final class SignDigest {

    private SignDigest() {
    }

    static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff gives the byte as 0..255 and %02x pads it to two digits, e.g. 10
                // becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
