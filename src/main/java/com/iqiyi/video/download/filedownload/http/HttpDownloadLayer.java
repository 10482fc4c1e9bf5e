package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.net.NetworkConfig;

/**
 * Fetches files over HTTP. Like every other request of the app, it goes to the server that
 * rbw.server.url names: that server's scheme, host and port replace the URL's.
 */
public class HttpDownloadLayer<B> implements DownloadLayer {
    private HttpURLConnection connection;

    public HttpDownloadLayer(Context context) {
    }

    public static String toServer(String downloadUrl) throws IOException {
        URL original = new URL(downloadUrl);
        URL server = new URL(NetworkConfig.getServerUrl());
        String file = original.getFile();
        return new URL(server.getProtocol(), server.getHost(), server.getPort(), file.isEmpty() ? "/" : file).toString();
    }

    @Override
    public InputStream openStream(String url, long start, long end) throws IOException {
        connection = (HttpURLConnection) new URL(toServer(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (start > 0 || end >= 0) {
            connection.setRequestProperty("Range", "bytes=" + Math.max(0, start) + "-" + (end >= 0 ? end : ""));
        }
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        return connection.getInputStream();
    }

    @Override
    public Long getContentLength() {
        return connection != null ? connection.getContentLengthLong() : -1L;
    }

    /** Size of the file at url, or -1 if it can't be had. */
    public long getFileSize(String url) {
        try {
            InputStream in = openStream(url, -1L, -1L);
            long size = getContentLength();
            in.close();
            return size;
        } catch (IOException e) {
            return -1L;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
