/*
 * Sends a VIEW intent for a URL to one package, as a service start or an activity start; any other
 * launchType builds the intent but starts nothing. A null context or URL returns at once, and the
 * listed launch exceptions go to ExceptionReporter instead of being thrown.
 */
package org.velreren.basecore.widget.commonwebview.util;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.velreren.basecore.exception.ExceptionReporter;

/**
 * 用指定包打开 url，launchType 0 启动服务，1 启动页面
 */
public class UrlIntentLauncher {
    public static void launchUrl(Context context, String url, String packageName, int launchType){
        if(context == null || url == null) return;
        try {
            Intent intent;

            intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Starting an activity from an application context, outside any task, needs the
            // new-task flag.
            if(context instanceof Application){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setPackage(packageName);

            if(launchType == 0){
                context.startService(intent);
            }else if(launchType == 1){
                context.startActivity(intent);
            }

        } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException| IllegalStateException e) {
            ExceptionReporter.report(e);
        }
    }
}
