/*
 * Turns millisecond timestamps and second counts into display text: date patterns, relative labels
 * such as today or tomorrow, clock strings and styled countdowns. Date methods use the device's
 * default time zone and locale through Calendar, Date and SimpleDateFormat. They take labels and
 * several patterns from R.string, so they need a Context and return an empty string without one.
 * Second-based clocks build their two-digit fields in formatClock or through padTwo, while
 * formatColoredDuration assembles spans from the private helpers at the end.
 */
package com.velreren.zt.live.base.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.velreren.zt.live.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {

    /**
     * Creates a new SimpleDateFormat with the default locale on every call, so no formatter is
     * shared between threads.
     */
    public static String format(long time, String format) {
        SimpleDateFormat mFormatter = new SimpleDateFormat(format);
        return mFormatter.format(new Date(time));
    }


    /**
     * 是否是同一天
     */
    public static boolean isSameDay(long midniTime, long srcTime) {
        // Two times more than 24 hours apart can never share a day, so they return early before
        // the offset math.
        if (Math.abs(srcTime - midniTime) > 24 * 3600 * 1000l) {
            return false;
        }

        // Adding each instant's own zone offset turns UTC millis into local millis, so integer
        // division by a day gives the local day number. For example, 23:30 and 00:30 on the next
        // local day differ by one and compare false.
        long src = srcTime + TimeZone.getDefault().getOffset(srcTime);
        long mid = midniTime + TimeZone.getDefault().getOffset(midniTime);
        return src / (24 * 3600 * 1000l) == mid / (24 * 3600 * 1000l);
    }


    /**
     * 时间戳是否是同一年
     */
    public static boolean isSameYear(long targetTimeStamp, long currentTimeStamp) {
        // Both Calendars use the default zone, so the year is taken as seen on the device.
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(targetTimeStamp);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentTimeStamp);

        return targetCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR);
    }


    /**
     * A countdown as a clock (see formatClock; days count into the hours) in the given colour.
     * Negative seconds show as 00:00.
     */
    public static CharSequence formatCountdown(Context context, long seconds, int color) {
        SpannableString text = new SpannableString(formatClock(Math.max(0L, seconds)));
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * 时钟样式：MM:SS 或 HH:MM:SS
     */
    public static String formatClock(long seconds) {
        // Hours are split off only from 60 minutes up, and they never wrap: 3725 seconds gives
        // "01:02:05", and 360000 gives "100:00:00".
        final long sec = seconds % 60;
        long minutes = seconds / 60;
        long hours = 0;

        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        String secStr;
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = "" + sec;
        }

        String minStr;
        if (minutes < 10) {
            minStr = "0" + minutes;
        } else {
            minStr = "" + minutes;
        }

        String hourStr;

        if (hours < 10) {
            hourStr = "0" + hours;
        } else {
            hourStr = "" + hours;
        }

        // With zero hours the hour field is dropped, e.g. 59 gives "00:59".
        if (hours != 0) {
            return hourStr + ":" + minStr + ":" + secStr;
        }

        return minStr + ":" + secStr;
    }

    private static String padTwo(long n) {
        // Pads only 0 to 9; negative values and values of 10 or more come back unpadded.
        if (n >= 0 && n < 10) {
            return "0" + n;
        }
        return n + "";
    }

    /**
     * 将秒转成时间：
     * 小于60分钟，MM:SS  大于60分钟，HH:MM:SS，负值会加上负号：-MM:SS
     */
    public static String formatSignedDuration(long secs) {
        boolean isNegative = false;

        // Works on the absolute value and adds the sign at the end, e.g. -75 gives "-01:15" and
        // 3725 gives "01:02:05".
        if (secs < 0) {
            isNegative = true;
            secs = -secs;
        }

        long seconds = secs;

        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 3600 % 60;

        String str = hours > 0 ? padTwo(hours) + ":" : "";
        str += padTwo(minutes) + ":";
        str += padTwo(seconds);

        if (isNegative) {
            str = "-" + str;
        }
        return str;
    }


    public static long daysBetween(long targetTime, long currTime) {
        // Integer division truncates toward zero, so 36 hours ahead gives 1 and 23 hours behind
        // gives 0, not -1.
        long delta = (targetTime - currTime);
        return delta / (24 * 60 * 60 * 1000L);
    }


    private static final String HH_MM = "HH:mm";

    /**
     * 格式化日期：今天/明天 + 时分，同年显示月日时分，否则显示年月日时分
     */
    public static String formatSmartDate(Context context, long time) {
        if (context == null) return "";
        // Because of the truncation, a time less than 24 hours in the past also gives 0; it is
        // treated as past when its weekday differs, and otherwise reaches the today branch.
        long delta = daysBetween(time, System.currentTimeMillis());
        Date nowDate = new Date(System.currentTimeMillis());
        Date targetDate = new Date(time);

        // Date.getYear and getDay use the default zone; getDay is the weekday (0 for Sunday to 6
        // for Saturday), not the day of the month.
        boolean isSameYear = nowDate.getYear() == targetDate.getYear();
        // Another year, a delta below zero (a full day or more behind) and an earlier time on a
        // different weekday all take the full date pattern.
        if (!isSameYear || delta < 0 || (time < nowDate.getTime()
                && nowDate.getDay() != targetDate.getDay())) {
            //不在同一年或者已经过去
            SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string
                    .time_format_ymd_hm));
            return formatter.format(new Date(time));
        } else if (delta < 1) {
            SimpleDateFormat formatter = new SimpleDateFormat(HH_MM);
            if (nowDate.getDay() == targetDate.getDay()) {
                //今天
                return context.getString(R.string.time_today) + formatter.format(new Date(time));
            } else {
                //明天
                return context.getString(R.string.time_tomorrow) + formatter.format(new Date(time));
            }
        } else if (delta < 2) {
            // Between 24 and 48 hours ahead, only the next weekday (Saturday wrapping to Sunday)
            // is labelled tomorrow; any other case falls through to the month-day pattern.
            if ((targetDate.getDay() - nowDate.getDay() + 7) % 7 == 1) {
                //明天
                SimpleDateFormat formatter = new SimpleDateFormat(HH_MM);
                return context.getString(R.string.time_tomorrow) + formatter.format(new Date(time));
            }
        }
        // Reached when delta is 2 or more, or when delta is 1 but the target is not on the next
        // weekday.
        SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string
                .time_format_md_hm));
        return formatter.format(new Date(time));
    }

    /**
     * 以秒数方式显示时间， 59" 1'00"
     *
     * @param secs 秒数
     * @return 格式化后的时长
     */

    public static String formatDurationShort(long secs) {
        String str;
        // Up to 60 seconds shows seconds only, so 60 gives 60" while 61 gives 1'01".
        if (secs <= 60) {
            str = secs + "\"";
        } else {
            long minute = secs / 60;
            long seconds = secs % 60;

            str = minute + "\'" + padTwo(seconds) + "\"";
        }

        return str;
    }

    @SuppressWarnings("Range")
    public static String formatRelativeTime(Context context, long timestampMillis) {
        if (context == null) return "";
        long now = System.currentTimeMillis();
        //时间相差
        long delta = now - timestampMillis;
        // A future timestamp gives a negative delta, so it also takes this branch.
        if (delta < 1 * DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.when_just);
        } else if (delta < 60 * DateUtils.MINUTE_IN_MILLIS) {
            // Whole minutes rounded down, e.g. 150000 ms gives 2, which is passed as the format
            // argument of when_minutes_ago.
            long minutes = delta / DateUtils.MINUTE_IN_MILLIS;
            return context.getString(R.string.when_minutes_ago, minutes);
        } else {

            Calendar calendarTs = Calendar.getInstance();
            calendarTs.setTimeInMillis(timestampMillis);
            int tsDay = calendarTs.get(Calendar.DAY_OF_YEAR);//一年中的第几天
            int tsYear = calendarTs.get(Calendar.YEAR);

            Calendar calendarCur = Calendar.getInstance();
            calendarCur.setTimeInMillis(now);
            int curDay = calendarCur.get(Calendar.DAY_OF_YEAR);//今天是一年中的第几天
            int curYear = calendarCur.get(Calendar.YEAR);
            // From one hour back, the label depends on the local calendar day. The same day shows
            // only the time, the same year adds month and day, and other years show the full date.
            // These patterns are fixed here rather than read from resources.
            if (curYear == tsYear && curDay == tsDay) {
                //直接取hh:mm
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                return format.format(timestampMillis);
            } else if (curYear == tsYear) {
                //与当前处于同年,MM-dd HH:mm
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                return format.format(timestampMillis);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                        Locale.getDefault());
                return format.format(timestampMillis);
            }
        }
    }

    @SuppressWarnings("Range")
    public static String formatDateTime(Context context, long timestampMillis) {
        if (context == null) return "";
        Calendar calendarCur = Calendar.getInstance();
        calendarCur.setTimeInMillis(System.currentTimeMillis());
        int curDay = calendarCur.get(Calendar.DAY_OF_YEAR);//今天是一年中的第几天
        int curYear = calendarCur.get(Calendar.YEAR);

        Calendar calendarTs = Calendar.getInstance();
        calendarTs.setTimeInMillis(timestampMillis);
        int tsDay = calendarTs.get(Calendar.DAY_OF_YEAR);//一年中的第几天
        int tsYear = calendarTs.get(Calendar.YEAR);

        // Day labels compare day-of-year within one year, so a timestamp on the next day across
        // New Year takes the full-year branch instead of tomorrow.
        if (curYear == tsYear && curDay == tsDay) {
            //直接取hh:mm
            SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string
                    .time_format_hm), Locale.getDefault());
            return format.format(timestampMillis);
        } else if (curYear == tsYear) {
            //与当前处于同年,
            int diffDay = tsDay - curDay;
            // Only differences of 1 and 2 get the tomorrow or day-after label; earlier days this
            // year and days further ahead use the month-day pattern.
            if (diffDay == 1) {
                //明天
                SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string
                        .time_format_hm), Locale.getDefault());
                return context.getString(R.string.time_tomorrow) + format.format(timestampMillis);
            } else if (diffDay == 2) {
                //后天
                SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string
                        .time_format_hm), Locale.getDefault());
                return context.getString(R.string.time_after_tomorrow) + format.format
                        (timestampMillis);
            } else {
                SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string
                        .time_format_mdhm), Locale.getDefault());
                return format.format(timestampMillis);
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string
                    .time_format_ymdhm), Locale.getDefault());
            return format.format(timestampMillis);
        }
    }

    /******************************************************************
     ** Time counter                                                  *
     ******************************************************************/
    public static CharSequence formatColoredDuration(Context context, long duration, int color) {
        // Takes seconds; zero or a negative value returns an empty builder.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (duration > 0) {
            // Example: 90061 seconds splits into 1 day, then "01" hours, "01" minutes and "01"
            // seconds. The day count is not padded and appears only when at least one whole day
            // remains.
            String seconds = String.format("%02d", duration % 60);
            duration /= 60;
            String minutes = String.format("%02d", duration % 60);
            duration /= 60;
            String hours = String.format("%02d", duration % 24);
            duration /= 24;
            String days = duration > 0 ? String.valueOf(duration) : "";
            if (!TextUtils.isEmpty(days)) {
                builder.append(plainText(days));
                builder.append(spaceSpan(4));//4dp
                builder.append(coloredText(context.getString(R.string.time_unit_day_2), color));
                builder.append(spaceSpan(6)); //6dp
            }
            builder.append(plainText(hours));
            builder.append(spaceSpan(4));//4dp
            builder.append(coloredText(context.getString(R.string.time_unit_hour), color));
            builder.append(spaceSpan(6)); //6dp
            builder.append(plainText(minutes));
            builder.append(spaceSpan(4));//4dp
            builder.append(coloredText(context.getString(R.string.time_unit_minute), color));
            builder.append(spaceSpan(6)); //6dp
            builder.append(plainText(seconds));
            builder.append(spaceSpan(4));//4dp
            builder.append(coloredText(context.getString(R.string.time_unit_second), color));
        }
        return builder;
    }


    /**
     * A single space with a dp text size and the monospace face, so the size passed in sets the
     * width of the gap.
     */
    private static CharSequence spaceSpan(int widthDp) {
        SpannableString spaceText = new SpannableString(" ");
        spaceText.setSpan(new AbsoluteSizeSpan(widthDp, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spaceText.setSpan(new TypefaceSpan("monospace"), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spaceText;
    }

    /**
     * Unit labels get a fixed 12dp size, the caller's colour, the monospace face and normal style.
     * The numbers from plainText carry no spans, so they keep the view's own style.
     */
    private static CharSequence coloredText(String text, int color) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new AbsoluteSizeSpan(12, true), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new TypefaceSpan("monospace"), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private static CharSequence plainText(String text) {
        return new SpannableString(text);
    }

}
