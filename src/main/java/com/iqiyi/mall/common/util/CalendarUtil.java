/*
 * Converts between Calendar fields, Unix timestamps in seconds held as strings, and display text,
 * using the default time zone and locale. It also splits countdown durations into day, hour,
 * minute and second parts. Month numbers at the public boundary are 1-based, while Calendar's own
 * are 0-based. Timestamp strings are parsed with no checks, so text that is not a number throws
 * NumberFormatException.
 */
package com.iqiyi.mall.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
    /**
     * 月份名称
     */
    final public static String[] mMonthNameCh = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    /**
     * Indexed by DAY_OF_WEEK minus 1, because Calendar counts Sunday as 1.
     */
    final public static String[] mWeekNameCh = new String[]{"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 获取当前年，月，日
     */
    public static int[] getCurrentYearMonthDay() {
        int year, month, day;
        int[] date = new int[3];
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;//Calendar.MONTH获取到的月份要+1后才是正常月份
        day = c.get(Calendar.DAY_OF_MONTH);
        date[0] = year;
        date[1] = month;
        date[2] = day;
        return date;
    }

    /**
     * 获取日历时间戳
     */
    public static String getTimeStamp(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Hour, minute, second and millisecond stay at the current time of day, because only the
        // date fields are set on a Calendar taken from now.
        c.set(year, month - 1, day);
        // Integer division turns milliseconds into whole seconds; for example, 1500 ms becomes
        // "1".
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    public static String getTimeStamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, hour, minute, second);
        return String.valueOf(c.getTimeInMillis() / 1000);
    }


    /**
     * 获取时间戳
     */
    public static String getTodayTimeStamp() {
        Calendar c = Calendar.getInstance();
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    /**
     * 时间戳获取年，月，日，int[]的格式：[0]:年，[1]:月，[2]:日
     */
    public static int[] getYearMonthDay(String timeStamp) {
        Calendar c = Calendar.getInstance();
        // The input is in seconds, and Calendar needs milliseconds.
        c.setTimeInMillis(Long.parseLong(timeStamp) * 1000);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new int[]{year, month, day};
    }

    /**
     * 时间戳获取时、分
     */
    public static String getHourMinute(String timeStamp) {
        int[] time = getHourMinuteSecond(timeStamp);
        int hour = time[0];
        int minute = time[1];
        // Pads single digits; for example, hour 9 and minute 5 give "09:05".
        return ((hour <= 9 ? "0" + hour : "" + hour) + ":" + (minute <= 9 ? "0" + minute : "" + minute));
    }

    /**
     * 时间戳获取:时、分、秒
     */
    public static int[] getHourMinuteSecond(String timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(timestamp) * 1000);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        return new int[]{hour,minute,second};
    }

    /**
     * 时间戳获取星期
     */
    public static String getWeekdayName(String timeStamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(timeStamp) * 1000);
        int weekday = c.get(Calendar.DAY_OF_WEEK);
        return mWeekNameCh[weekday - 1];
    }


    /**
     * 将时间戳转为日期格式
     *
     * @param date 时间戳
     */
    public static String timeStamp2Date(String date, String formatStr) {
        // Returns "" for null, empty, or the literal text "null".
        if (date==null||date.isEmpty()||date.equals("null")){return "";}
        if (formatStr == null || formatStr.isEmpty()) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        // Appending "000" multiplies the seconds by 1000 as text; for example, "60" becomes 60000
        // ms.
        return sdf.format(new Date(Long.valueOf(date + "000")));
    }

    /**
     * Worked example: 90061000 ms gives 90061 s, so sec 1, minutes 1, totalhours 25, hours 1 and
     * days 1, which yields "1天01:01:01". The day part is left out when days is 0.
     */
    public static String changeToCountdownTime(final long countDownMillis) {
        long totalseconds = countDownMillis / 1000;
        long sec = totalseconds % 60;
        long minutes = totalseconds / 60 % 60;
        long totalhours = totalseconds / 3600;
        long hours = totalhours % 24;
        long days = totalhours / 24;

        String dayLoop = days > 0 ? days + "天" : "";
        String hourLoop = hours < 10 ? ("0" + hours) : (hours + "");
        String minLoop = minutes < 10 ? ("0" + minutes) : (minutes + "");
        String secLoop = sec < 10 ? ("0" + sec) : (sec + "");

        return dayLoop + hourLoop + (":" + minLoop + ":" + secLoop);
    }

    /**
     * The parts come in the order days, hours, minutes, seconds, split the same way as in
     * changeToCountdownTime.
     */
    public static long[] changeToCountdownTimeArray(final long countDownMillis) {
        long totalseconds = countDownMillis / 1000;
        long sec = totalseconds % 60;
        long minutes = totalseconds / 60 % 60;
        long totalhours = totalseconds / 3600;
        long hours = totalhours % 24;
        long days = totalhours / 24;
        long arr[] = {days, hours, minutes, sec};
        return arr;
    }

    /**
     * Hours are not folded into days; the total hours are capped at maxDay. For example, 50 hours
     * with maxDay 48 gives {48, minutes, sec}.
     */
    public static long[] changeToCountdownTimeArrayWithoutDay(final long countDownMillis, final int maxDay) {
        long totalseconds = countDownMillis / 1000;
        long sec = totalseconds % 60;
        long minutes = totalseconds / 60 % 60;
        long totalhours = totalseconds / 3600;
        long hours = totalhours >  maxDay ? maxDay : totalhours;
        long arr[] = {hours, minutes, sec};
        return arr;
    }

    /**
     * Compares year, month and day of the month in the default time zone, so the result does not
     * depend on the time of day.
     */
    public static boolean isToday(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // 归零
        calendar.clear();
        calendar.setTime(new Date());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);

        boolean isEqual = year == currentYear && month == currentMonth && day == currentDay;
        return  isEqual;
    }

    /**
     * field is a Calendar constant such as Calendar.YEAR; MONTH comes back 0-based here.
     */
    public static int getField(Date time, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        return c.get(field);
    }
}
