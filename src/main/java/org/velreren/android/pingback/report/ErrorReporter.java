package org.velreren.android.pingback.report;

/**
 * The app's log and error sink for the pingback SDK.
 */
public interface ErrorReporter {
    void setDebug(boolean debug);

    boolean isDebug();

    void i(String msg, Object... arg);

    void v(String msg, Object... arg);

    void d(String msg, Object... arg);

    void w(String msg, Object... arg);

    void w(String msg, Throwable tr);

    void e(String msg, Object... arg);

    void report(String msg, Throwable tr);
}
