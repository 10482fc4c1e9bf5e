/*
 * Holds the interception logic for local help files. Subclasses call initResources once, which
 * fills the allowed hosts, scans file names into per-type sets, and builds cachedResponse for
 * configureResponse to adjust. Those four hooks are abstract and supply hosts, file lists, streams
 * and response settings. On each request, shouldInterceptRequest copies the template into a new
 * response. It attaches a file stream when the host is allowed and the last path segment is a
 * known js or css name, and returns the response whether or not it matched.
 */
package com.iqiyi.webcontainer.commonwebview.e;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import app.log.AppLog;
import com.iqiyi.webcontainer.interactive.WebViewListenerAdapter;
import org.velreren.basecore.exception.ExceptionReporter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashSet;

public abstract class CommonResBaseClient extends WebViewListenerAdapter {

    private static String TAG = "CommonResOverrideClient";

    /**
     * File names without directories, filled by scanHelpFiles and looked up by each request's last
     * path segment.
     */
    protected HashSet<String> jsFiles;
    protected HashSet<String> cssFiles;
    protected HashSet<String> htmlFiles;

    protected HashSet<String> allowedHosts;

    protected WebResourceResponse cachedResponse;

    /**
     * Must be called, usually from a subclass constructor, before any request arrives, because
     * shouldInterceptRequest reads every field set here. Hosts are added before the scan, and the
     * template is created before configureResponse changes it.
     */
    protected void initResources() {
        allowedHosts = new HashSet<String>();

        addAllowedHosts();

        jsFiles = new HashSet<String>();
        cssFiles = new HashSet<String>();
        htmlFiles = new HashSet<String>();
        scanHelpFiles();
        // The template starts with empty MIME type and encoding and no data. Only its settings are
        // copied per request.
        cachedResponse = new WebResourceResponse("", "", null);

        configureResponse();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webContainerView, WebResourceRequest request) {
        // Each request gets a new response because setMimeType and setData change it. Changing the
        // shared template would leak one file's stream and type into other requests.
        WebResourceResponse response = new WebResourceResponse(cachedResponse.getMimeType(), cachedResponse.getEncoding(), null);
        response.setResponseHeaders(cachedResponse.getResponseHeaders());
        // Status and reason are copied only when the template has a reason phrase set.
        if (cachedResponse.getReasonPhrase() != null) {
            response.setStatusCodeAndReasonPhrase(cachedResponse.getStatusCode(), cachedResponse.getReasonPhrase());
        }

        Uri uri = request.getUrl();
        String resourceFileName = uri.getLastPathSegment();
        AppLog.info("WebView Resource", "resource = " + resourceFileName);
        String host = uri.getHost();

        if (allowedHosts.contains(host)) {
            if (jsFiles.contains(resourceFileName)) {

                response.setMimeType("application/x-javascript");

                try {
                    InputStream stream = openHelpStream(resourceFileName);
                    // A null stream leaves the response with no data but the js MIME type.
                    if(stream != null){
                        response.setData(stream);
                    }
                }  catch (IllegalArgumentException | FileNotFoundException | IllegalStateException e){
                    ExceptionReporter.report(TAG, e);
                }

            } else if (cssFiles.contains(resourceFileName)) {

                response.setMimeType("text/css");

                try {
                    InputStream stream = openHelpStream(resourceFileName);
                    if(stream != null){
                        response.setData(stream);
                    }
                }  catch (IllegalArgumentException | FileNotFoundException | IllegalStateException e){
                    ExceptionReporter.report(TAG, e);
                }
            }
        }

        // Returned even when nothing matched; such a response carries the template settings and no
        // data.
        return response;
    }


    /**
     * Opens the named file. Returning null or throwing FileNotFoundException leaves the response
     * without data.
     */
    protected abstract InputStream openHelpStream(String assetFilePath) throws SecurityException, FileNotFoundException;

    protected abstract void scanHelpFiles();

    protected abstract void configureResponse();

    protected abstract void addAllowedHosts();
}
