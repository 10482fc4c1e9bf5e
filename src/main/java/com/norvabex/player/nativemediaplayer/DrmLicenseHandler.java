/*
 * Configures and sends one HTTP request for a DRM license or provisioning response, and returns
 * either the response body or a two-byte error code. Callers set the server, headers, method,
 * timeouts and body through the setters; setLicense_server must come before setRequestBody with
 * is_prov true, since that call rewrites the stored URL. ResetAll, also run by the constructor,
 * restores POST, 5000 ms timeouts and a retry count of 3. RequestLicense retries only on socket
 * timeouts during connect or upload; any other failure or non-200 status ends it at once.
 */
package com.norvabex.player.nativemediaplayer;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class DrmLicenseHandler {
    private static String TAG = "widevine";
    /**
     * Codes put into the two-byte result by RequestLicense when no license body is read.
     */
    private int UNCONNECTED_SERVER  = 90;
    private int REQUEST_LICENSE_FAILED  = 91;
    private int CONNECTED_SERVER_TIMEOUT  = 92;

    private String license_server;
    private Map<String, String> requestProperties;
    private InputStream inputStream;
    private String RequestMethod;
    private int conn_timeout;
    private int read_timeout;
    private byte[] httpBody;
    private byte[] provisionparam;
    private int retryNum;

    public DrmLicenseHandler() {
        ResetAll();
    }

    public void ResetAll() {
        license_server = null;
        requestProperties = null;
        inputStream = null;
        RequestMethod = "POST";
        conn_timeout = 5000;
        read_timeout = 5000;
        httpBody = null;
        provisionparam = null;
        retryNum = 3;
    }

    public void setLicense_server(String _license) {
        license_server = _license;
    }

    public void setRequestProperties(Map<String, String> _properties) {
        // Copies the given map so later changes by the caller don't alter the headers; a null map
        // makes putAll throw.
        requestProperties = new HashMap<String, String>();
        requestProperties.putAll(_properties);
    }

    public void setTimeout(int _c, int _r) {
        conn_timeout = _c;
        read_timeout = _r;
    }

    public void setRequestMethod(String type) {
        if (type.equalsIgnoreCase("post"))
            RequestMethod = "POST";
        else
            RequestMethod = "GET";
    }

    public void setRequestBody(byte[] request, boolean is_prov) {
        // For provisioning no body is sent; the request bytes travel in the URL instead.
        if (is_prov == true) {
            httpBody = null;
            provisionparam = request;

            String licens_server = license_server;
            if (license_server.indexOf("www.googleapis.com") != -1) {
                licens_server = String.format("%swww.googleapis.cn%s", license_server
                        .substring(0, license_server.indexOf("//") + 2), license_server
                        .substring(license_server.indexOf("//") + 2).substring(
                        license_server.substring(license_server.indexOf("//") + 2).indexOf(
                                "/")));
            }
            // The request is decoded as UTF-8 and appended after "&", so the server URL is
            // expected to already carry a query string.
            license_server = String.format("%s&signedRequest=%s", licens_server, new String(
                    request, Charset.forName("UTF-8")));

            Log.i(TAG, "setRequestBody is_prov = " + is_prov + ", licens_server = "
                    + license_server);
        } else {
            httpBody = request;
        }
    }

    public byte[] RequestLicense() {

        HttpURLConnection connection = null;

        byte[] stream = new byte[2];
        int responseCode = HttpURLConnection.HTTP_OK;
        int i = 0;
        // Up to retryNum + 1 attempts, four with the default of 3; only the timeout path below
        // reaches another pass.
        for (i = 0; i <= retryNum; i++) {
            URL url = null;
            Boolean post_status = false;
            try {
                url = new URL(license_server);
                connection = null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                responseCode = UNCONNECTED_SERVER;
                Log.i(TAG, "requestLicense failed new URL");
                break;
            }
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(conn_timeout);
                connection.setReadTimeout(read_timeout);
                if (requestProperties != null) {
                    for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                connection.setRequestMethod(RequestMethod);
                connection.setDoOutput(httpBody != null);
                if (httpBody != null) {
                    connection.setRequestProperty("Content-type", "application/octet-stream");
                    // Fixed-length streaming sends the exact body length up front rather than
                    // buffering the whole body first.
                    connection.setFixedLengthStreamingMode(httpBody.length);
                    connection.connect();
                    OutputStream os = connection.getOutputStream();
                    os.write(httpBody);
                    os.close();
                } else {
                    connection.connect();
                }

                post_status = false;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                closeConnectionQuietly(connection);
                post_status = true;
                responseCode = UNCONNECTED_SERVER;
            } catch (IOException e) {

                e.printStackTrace();
                closeConnectionQuietly(connection);
                responseCode = UNCONNECTED_SERVER;
                Log.i(TAG, "requestLicense failed connect");
                break;
            }
            if (post_status == true) {
                Log.w(TAG, "RequestLicense time_out: retryNum = " + retryNum);
                responseCode = CONNECTED_SERVER_TIMEOUT;
                // Each retry opens a fresh connection; if the last attempt also times out the
                // result carries code 92.
                continue;
            }

            try {
                responseCode = connection.getResponseCode();
                Log.i(TAG, "connection.getResponseCode responseCode = " + responseCode);
                String responseMessage = connection.getResponseMessage();
                Log.i(TAG, "RequestLicense connection.getResponseMessage, responseMessage = "
                        + responseMessage);

            } catch (IOException e) {
                responseCode = UNCONNECTED_SERVER;
                Log.i(TAG, "requestLicense failed getResponseCode or getResponseMessage");
                closeConnectionQuietly(connection);
                break;

            }
            // Any status other than 200, including other 2xx codes, ends without retry and becomes
            // the returned code.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                closeConnectionQuietly(connection);
                break;
            }

            try {
                inputStream = connection.getInputStream();
                return toByteArray(inputStream);
            } catch (IOException e) {
                responseCode = REQUEST_LICENSE_FAILED;
                Log.i(TAG, "requestLicense failed connection.getInputStream");
            } finally {
                // The connection is closed whether the body was read or the read failed; the
                // return value is already computed when this runs.
                inputStream = null;
                closeConnectionQuietly(connection);
            }
            // Reached only when reading the body failed; such a failure is not retried.
            break;
        }
        if (responseCode != HttpURLConnection.HTTP_OK) {
            // Stores the code big-endian in two bytes: 92 becomes {0x00, 0x5C} and a 404 status
            // becomes {0x01, 0x94}.
            stream[0] = (byte) (responseCode >> 8);
            stream[1] = (byte) (responseCode);
        }

        Log.i(TAG, "requestLicense response code: " + responseCode);
        return stream;
    }

    /**
     * Reads the stream to end of data in 1 KB chunks and returns all bytes; it does not close the
     * stream.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int n = 0;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Null-safe and swallows any error, so it can be called from catch blocks without throwing
     * again.
     */
    private void closeConnectionQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                Log.e("TAG", "Unexpected error while disconnecting", e);
            }
        }
    }
}
