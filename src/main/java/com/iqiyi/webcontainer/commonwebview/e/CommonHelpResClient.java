/*
 * Serves help pages from files under basePath/h5help for the interception logic in
 * CommonResBaseClient. The constructor stores basePath and calls initResources, which lists the
 * allowed hosts, scans the directory once for js, css and html names, and builds the shared
 * response template with CORS headers. openHelpStream then opens a matching file when a request is
 * intercepted.
 */
package com.iqiyi.webcontainer.commonwebview.e;

import android.content.Context;
import android.os.Build;

import app.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

public class CommonHelpResClient extends CommonResBaseClient {
    private static String TAG2 = "CommonHelpCommonResClient";

    private String basePath;

    /**
     * @param context unused
     * @param basePath directory that holds the h5help folder
     */
    public CommonHelpResClient(Context context, String basePath) {
        // basePath has to be set before initResources, because scanHelpFiles reads it.
        this.basePath = basePath;
        initResources();
    }

    @Override
    public InputStream openHelpStream(String assetFilePath) throws SecurityException, FileNotFoundException {
        if(basePath != null && assetFilePath != null){
            // assetFilePath is the last path segment of the request, joined onto the h5help
            // directory. A missing file throws FileNotFoundException to the caller, which reports
            // it.
            File file = new File(basePath + "/h5help/" + assetFilePath);
            return new FileInputStream(file);
        }else{
            return null;
        }
    }

    @Override
    protected void scanHelpFiles() {
        if(basePath == null){
            return ;
        }
        try {
            File file = new File(basePath+"/h5help");
            // list() gives null when the path is not a readable directory. Only top-level names
            // are seen. Suffix matching is case-sensitive, so "a.JS" is skipped.
            String[] list = file.list();
            if(list != null){
                for(int i = 0 ; i < list.length ; ++ i){
                    String fName = list[i];
                    if(fName.endsWith(".js")){
                        jsFiles.add(fName);
                    }else if(fName.endsWith(".css")){
                        cssFiles.add(fName);
                    }else if(fName.endsWith(".html")){
                        htmlFiles.add(fName);
                    }
                }
            }
        } catch (SecurityException e) {
            AppLog.logException(TAG2,e);
        }
    }

    @Override
    public void configureResponse() {
        cachedResponse.setMimeType("UTF-8");

        HashMap<String, String> headers = new HashMap<String, String>();
        // These CORS headers let pages from any origin read the served files.
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("access-control-allow-headers","*");
        headers.put("access-control-expose-headers", "Content-Length");

        // setResponseHeaders exists only from Lollipop. On older releases the template keeps no
        // headers.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cachedResponse.setResponseHeaders(headers);
        }
    }

    @Override
    protected void addAllowedHosts() {
        allowedHosts.add("static-help.example");
        allowedHosts.add("cserver.example");
    }
}
