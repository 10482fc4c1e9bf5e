/*
 * A QYWebContainer whose static block runs once, when the class first loads. It gives WebView data
 * its own directory suffix on Android P and later, then sets up the web dependency provider and
 * CommonWebViewManager.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.os.Build;
import android.webkit.WebView;

import app.log.AppLog;
import webcontainer.lifecycle.WebContainerManager;
import org.velreren.webview.delegate.WebDependentDelegateImpl;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import org.velreren.basecore.exception.ExceptionReporter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class QYIndependentWebContainer extends QYWebContainer {
    private static String TAG = "QYIndependentWebContainer";

    // Gives this container its own WebView data directory on Android P and above.
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                AppLog.verbose(TAG, "begin setDataDirectorySuffix " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));
                // This must run before any WebView is created in the process, or Android throws
                // IllegalStateException. Such failures are caught and reported, and the setup
                // below still runs.
                WebView.setDataDirectorySuffix("independentwebview");
            } catch (Exception e) {
                ExceptionReporter.report("QYIndependentWebContainer", e);
            }
        }
        AppLog.verbose(TAG, "end setDataDirectorySuffix " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));

        // Runs on every API level, after the directory step.
        WebContainerManager.getInstance().setProvider(new WebDependentDelegateImpl());
        CommonWebViewManager.getInstance().init();
    }
}
