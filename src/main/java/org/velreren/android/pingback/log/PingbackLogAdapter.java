/*
 * Routes pingback SDK logging and error reports to CoreLog. Reports whose message starts with
 * "EE." are also passed to ExceptionReporter. The exception is the first such report in debug
 * mode, which instead opens a prompt activity showing the message, error text and stack trace.
 */
package org.velreren.android.pingback.log;

import android.content.Intent;
import android.util.Log;

import org.velreren.android.corejar.log.CoreLog;
import org.velreren.android.pingback.report.ErrorReporter;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.context.QyContext;

/**
 * 实现{@link ErrorReporter}，将Pingback的日志输出到CoreLogger
 */
public class PingbackLogAdapter implements ErrorReporter {

    /**
     * Set once the prompt has been opened and never reset, so the prompt appears at most once per
     * adapter instance.
     */
    boolean cleanPromptShown;

    /**
     * Does nothing. The debug state always comes from CoreLog.
     */
    @Override
    public void setDebug(boolean debug) {

    }

    @Override
    public boolean isDebug() {
        return CoreLog.isDebug();
    }

    @Override
    public void i(String msg, Object... arg) {
        CoreLog.info(msg, arg);
    }

    @Override
    public void v(String msg, Object... arg) {
        CoreLog.verbose(msg, arg);
    }

    @Override
    public void d(String msg, Object... arg) {
        CoreLog.debug(msg, arg);
    }

    @Override
    public void w(String msg, Object... arg) {
        CoreLog.warn(msg, arg);
    }

    @Override
    public void w(String msg, Throwable tr) {
        CoreLog.warn(msg, tr);
    }

    @Override
    public void e(String msg, Object... arg) {
        CoreLog.error(msg, arg);
    }

    @Override
    public void report(String msg, Throwable tr) {
        // Messages without the "EE." prefix, including null ones, are only logged through CoreLog
        // below.
        if (msg != null && msg.startsWith("EE.")) {
            if (!cleanPromptShown && CoreLog.isDebug()) {
                cleanPromptShown = true;
                String errorMsg = tr.getMessage();
                String stackTrace = Log.getStackTraceString(tr);
                // 调试模式下首次出现EE.错误时打开提示页面
                Intent intent = new Intent();
                intent.setClassName(QyContext.getAppContext().getPackageName(),
                        "org.velreren.android.cleanstrg.CleanStrgActivity");
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ACTION", "WARN");
                intent.putExtra("MSG", msg + "\n\n" + errorMsg + "\n\n" + stackTrace);
                QyContext.getAppContext().startActivity(intent);
            } else {
                ExceptionReporter.report(tr);
            }
        }
        // Runs for every report, whether or not the prompt or the ExceptionReporter step ran.
        CoreLog.error(msg, tr);
    }
}
