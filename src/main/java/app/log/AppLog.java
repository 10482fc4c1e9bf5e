/*
 * Static logging facade over CoreLog: each level method forwards the tag after formatTag, with an
 * empty first argument and the objects unchanged. isEnabled reports DebugLog's debug flag, and the
 * level methods do not check it themselves.
 */
package app.log;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.log.CoreLog;

public class AppLog {

    public AppLog() {
    }

    public static boolean isEnabled() {
        return DebugLog.isDebug();
    }

    public static void debug(String tag, Object... objects) {
        CoreLog.debug("", formatTag(tag), objects);
    }

    public static void info(String tag, Object... objects) {
        CoreLog.info("", formatTag(tag), objects);
    }

    public static void warn(String tag, Object... objects) {
        CoreLog.warn("", formatTag(tag), objects);
    }

    public static void error(String tag, Object... objects) {
        CoreLog.error("", formatTag(tag), objects);
    }

    public static void verbose(String tag, Object... objects) {
        CoreLog.verbose("", formatTag(tag), objects);
    }

    /**
     * Exceptions are logged at verbose level, not error.
     */
    public static void logException(String tag, Throwable e) {
        CoreLog.verbose("", formatTag(tag), e);
    }

    public static String formatTag(String tag) {
        // String concatenation turns a null tag into "null" instead of throwing.
        return "" + tag;
    }

}
