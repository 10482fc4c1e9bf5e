/*
 * Streams a file through an MD5 digest in 8 KB chunks and hex-encodes the 16-byte result, so a
 * large file is hashed without being loaded whole.
 */
package com.velreren.baselib.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Algorithm {
    /** MD5 of the file's bytes in lower-case hex; "" if it cannot be read. */
    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros, so each byte becomes exactly two characters and a
                // successful result is 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file, a directory, a null file or a read error all give "".
            return "";
        }
    }
}
