package org.velreren.net.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers to send a GET's query as a gzipped POST body.
 */
public class CompressUtils {
    /** The query of a URL (after '?'), or null. */
    public static String extractParams(String url) {
        int i = url.indexOf('?');
        return i < 0 || i == url.length() - 1 ? null : url.substring(i + 1);
    }

    /** The URL without its query. */
    public static String buildBaseUrl(String url) {
        int i = url.indexOf('?');
        return i < 0 ? url : url.substring(0, i);
    }

    public static byte[] gzip(String text, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(charset));
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
