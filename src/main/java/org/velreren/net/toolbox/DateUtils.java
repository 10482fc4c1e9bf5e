/*
 * Formats a Date as an HTTP header date in GMT.
 */
package org.velreren.net.toolbox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /** RFC 1123 date, as HTTP headers write it. */
    public static String formatHttpDate(Date date) {
        // A new formatter on each call means no SimpleDateFormat is shared between threads.
        // Locale.US keeps day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
