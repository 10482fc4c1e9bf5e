/*
 * Adds one event and one reminder to the device calendar provider, under a local calendar that is
 * looked up by name, account name and local account type, and created when the lookup finds
 * nothing. addCalendarEvent is the entry point. It calls findCalendarId, falls back to
 * createCalendarAccount, checks the write permission, skips the insert when an identical event
 * already exists, and reports through the callback it is given. Both helpers return -1 for a
 * missing permission or a provider failure, and the caller treats -1 as no calendar. A new event
 * reports 1, a duplicate reports 2, and every failure goes to onFailure with a message.
 */
package app.webview.helper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import app.log.AppLog;
import app.reminder.event.CalendarEvent;

import java.util.TimeZone;


public class CalendarUtils {

    /**
     * Inserting with CALLER_IS_SYNCADAPTER=true plus the account name and type as query parameters
     * is how the calendar provider accepts a calendar row for a local account. The name, account
     * name and account type written here must match the selection in findCalendarId. Otherwise the
     * lookup never matches, and every addCalendarEvent call would create another calendar.
     */
    private static long createCalendarAccount(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            //手机未授予WRITE_CALENDAR权限
            AppLog.verbose("CalendarUtils", "addCalendarAccount>>>没有WRITE_CALENDAR权限！");
            return -1;
        }
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, "星河日历");
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "本地账户");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "星河");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "本地账户");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUrl = Uri.parse(CalendarContract.Calendars.CONTENT_URI + "");
        Uri.Builder builder = calendarUrl.buildUpon();
        builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "本地账户");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendarUrl = builder.build();
        Uri uri = context.getContentResolver().insert(calendarUrl, value);
        // insert returns null when the provider rejects the row. Otherwise parseId reads the
        // trailing numeric path segment, which is the new calendar's _ID.
        long id = uri == null ? -1 : ContentUris.parseId(uri);
        AppLog.verbose("CalendarUtils", "addCalendarAccount # calendarId = ", id);
        return id;
    }

    /**
     * Returns the _ID of the first calendar whose name, account name and account type match, bound
     * in that order to the three placeholders. It returns -1 when READ_CALENDAR is not granted,
     * the cursor is null, or no row matches.
     */
    private static long findCalendarId(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            //手机未授予READ_CALENDAR权限
            AppLog.verbose("CalendarUtils", "getCustomCalendarId>>>没有READ_CALENDAR权限！");
            return -1;
        }
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
        };
        String accountName = "本地账户";
        StringBuilder selection = new StringBuilder();
        selection.append("((")
                .append(CalendarContract.Calendars.NAME).append(" = ?) AND ")
                .append("(").append(CalendarContract.Calendars.ACCOUNT_NAME).append(" = ?)").append(" AND ")
                .append("(").append(CalendarContract.Calendars.ACCOUNT_TYPE).append(" = ?)")
                .append(")");
        String[] selectionArgs = new String[]{"星河日历", accountName, CalendarContract.ACCOUNT_TYPE_LOCAL};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, selection.toString(), selectionArgs, null);
        if (query == null) {
            AppLog.verbose("CalendarUtils", "getCustomCalendarId>>>cursor == null");
            return -1;
        }
        // The finally closes the cursor on the found path, which returns inside the try, as well
        // as on the not-found path.
        try {
            if (query.moveToFirst()) {
                AppLog.verbose("CalendarUtils", "getCustomCalendarId>>>", query.getLong(0));
                return query.getLong(0);
            }
        } finally {
            query.close();
        }
        AppLog.verbose("CalendarUtils", "getCustomCalendarId>>>未找到CalendarId");
        return -1;
    }

    /**
     * getAllDay() must not be null, because equals is called on it. Only "0" or "1" set ALL_DAY;
     * any other value leaves the column out of the insert. The callback is invoked exactly once on
     * each path that returns normally.
     */
    public static void addCalendarEvent(Context context, CalendarEvent calendarEvent, CalendarSubscriber.CalendarResultCallback addCalendarEventListener) {
        String allDay = calendarEvent.getAllDay();
        long startTime = calendarEvent.getStartTime();
        long endTime = calendarEvent.getEndTime();
        long alertTime = calendarEvent.getAlertTime();
        String title = calendarEvent.getTitle();
        String description = calendarEvent.getDescription();

        long calId;
        // A -1 here may only mean READ_CALENDAR is missing; creation is still attempted, and it
        // needs WRITE_CALENDAR instead.
        long findCalId = findCalendarId(context);
        if (findCalId >= 0) {
            calId = findCalId;
        } else {
            calId = createCalendarAccount(context);
        }
        AppLog.verbose("CalendarUtils", "addCalendarEvent >>> calendarId == ", calId);
        if (calId == -1) {
            //获取或创建日历账户失败
            addCalendarEventListener.onFailure("CalendarUtils.addCalendarEvent >>> calendarId == -1");
            return;
        }
        // Checked even when an existing calendar was found, because findCalendarId needs only
        // READ_CALENDAR.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            //手机未授予WRITE_CALENDAR权限
            addCalendarEventListener.onFailure("CalendarUtils.addCalendarEvent >>> 没有WRITE_CALENDAR权限");
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.HAS_ALARM, 0);
        if (allDay.equals("0")) {
            event.put(CalendarContract.Events.ALL_DAY, 0);
        } else if (allDay.equals("1")) {
            event.put(CalendarContract.Events.ALL_DAY, 1);
        }
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // An existing event with the same title, description, start and end counts as already
        // added. In that case the method reports 2 and inserts nothing, so repeating a request
        // does not create duplicates.
        String selection = CalendarContract.Events.TITLE + " = ? and " +
                CalendarContract.Events.DESCRIPTION + " = ? and " +
                CalendarContract.Events.DTSTART + " = ? and " +
                CalendarContract.Events.DTEND + " = ?";
        String[] selectionArgs = new String[]{title, description, String.valueOf(startTime), String.valueOf(endTime)};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(CalendarContract.Events.CONTENT_URI, null, selection, selectionArgs, null);
        try {
            if (query != null && query.moveToFirst()) {
                addCalendarEventListener.onResult(2);
            } else {
                Uri insertEventResult = contentResolver.insert(CalendarContract.Events.CONTENT_URI, event);
                if (insertEventResult == null) {
                    //活动添加到日历失败
                    addCalendarEventListener.onFailure("CalendarUtils.addCalendarEvent >>> insertEventResult == null");
                    return;
                }
                long eventId = ContentUris.parseId(insertEventResult);
                AppLog.verbose("PhoneSubscribeMarketing", "活动添加到日历成功！");
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                // Reminder lead time in whole minutes. For example, a start of 36000000 ms and an
                // alert of 35100000 ms differ by 900000 ms, which gives 15. Integer division drops
                // any leftover seconds.
                long min = (startTime - alertTime) / 60000L;
                AppLog.verbose("PhoneSubscribeMarketing", "CalendarContract.Reminders.MINUTES", min);
                values.put(CalendarContract.Reminders.MINUTES, min);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);
                // A failed reminder insert is only logged; the result is still 1 because the event
                // row exists.
                insertEventResult = contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
                if (insertEventResult == null) {
                    AppLog.verbose("PhoneSubscribeMarketing", "活动添加提醒失败...");
                } else {
                    AppLog.verbose("PhoneSubscribeMarketing", "活动添加提醒成功！");
                }
                addCalendarEventListener.onResult(1);
            }
        } finally {
            // query may be null when the provider returns no cursor, so close only when one was
            // obtained.
            if (query != null) {
                query.close();
            }
        }
    }

}
