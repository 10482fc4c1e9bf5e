/*
 * Adds, finds and deletes reminder events in the device calendar through the calendar content
 * provider, checking or requesting calendar permissions first. addEventWithPermission and
 * deleteEventWithPermission validate the event, ask for write and then read permission through a
 * shared static presenter, and only then call addCalendarEvent or deleteCalendarEvent. Adding
 * needs a calendar id: ensureCalendarAccount takes the first existing calendar or creates a local
 * one, then inserts the event row and an alert reminder for it. Events are matched by exact title
 * and start time. Results go to a CalendarCallback as success or as one of the bit-valued error
 * codes.
 */
package com.iqiyi.mall.rainbow.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.presenter.CheckPermissionPresenter;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * <pre>
 *     desc   : 日历提醒工具类
 * </pre>
 */
public class CalendarHelper {
    /**
     * Raw provider URIs on the com.android.calendar authority, addressing the same calendars,
     * events and reminders tables as the CalendarContract content URIs.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";

    /**
     * Values written by createCalendarAccount. accountType is only sent as a query parameter on
     * the insert URI, while the row itself stores the local account type.
     */
    private static String calendarName = "rainbow";
    private static String accountName = "calendar@app.example";
    private static String accountType = "com.android.rainbow";
    private static String calendarDisplayName = "FOURTRY";

    /**
     * Each code is a distinct power of two, from 1 (1<<0) up to 128 (1<<7), so codes could be
     * OR-ed together; every onError call in this class passes a single code.
     */
    public static int ERROR_INVALID_PARAM = 1;          // 参数无效
    public static int ERROR_NO_CALENDAR = 1 << 1;       // 没有日历账号
    public static int ERROR_INSERT_EVENT = 1 << 2;      // 插入事件失败
    public static int ERROR_INSERT_REMINDER = 1<<3;     // 插入提醒失败
    public static int ERROR_EXCEPTION = 1<<4;           // 异常错误
    public static int ERROR_QUERY_FAILED = 1<<5;        // 查询异常
    public static int ERROR_DELETE_FAILED = 1<<6;       // 删除失败
    public static int ERROR_PERMISSION_DENIED = 1<<7;   // 日历权限被禁用
    /**
     *   判断当前是否有日历权限（仅vivo、oppo机型），没有就弹出去设置的弹窗
     */
    public static boolean  checkCalendarPermission(final Activity activity){
        // Only vivo and OPPO devices are checked; any other device returns true without a query.
        // There, a -1 from queryCalendarId, meaning no cursor or no calendar rows, is taken as the
        // permission being off.
        if (DeviceUtil.isVivo() || DeviceUtil.isOppo()){
           int calendarId = queryCalendarId(activity);
            if (calendarId==-1){
                // The settings dialog is shown only when shouldShowRequestPermissionRationale is
                // false. With or without the dialog, the method returns false.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CALENDAR)){
                    FFSimpleDialog ffSimpleDialog=new FFSimpleDialog(activity);
                    ffSimpleDialog.setContent("请在系统设置中开启\"日历\"访问权限");
                    //如果获取不到应用设置的权限，就OnRightCallback打开应用权限设置界面
                    ffSimpleDialog.setRightButton(activity.getString(R.string.permission_setting));
                    ffSimpleDialog.setLeftButton(activity.getString(R.string.cancel));
                    ffSimpleDialog.setTitle("日历权限被禁用");
                    ffSimpleDialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                        @Override
                        public void OnLeftClick() {

                        }

                        @Override
                        public void OnRightClick() {
                            // 跳转到应用设置界面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package-scheme URI carrying this app's package name makes the
                            // settings intent open this app's own detail page.
                            intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
                            activity.startActivity(intent);
                        }
                    });
                    ffSimpleDialog.show();
                }
                return false;
             } else{
               return true;
            }
        }
        return true;
    }
    /**
     * 请确保先检查权限
     */
    private static int ensureCalendarAccount(Context context) {
        // The doc comment requires calendar permission before calling. After creating a calendar,
        // this re-queries rather than using the new row id, so the result always comes from the
        // same first-row lookup. It returns -1 when nothing exists and creation failed.
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        } else {
            long id = createCalendarAccount(context);
            if (id < 0) {
                return -1;
            } else {
                return queryCalendarId(context);
            }
        }
    }

    @Deprecated
    private static int queryCalendarId(Context context) {

        // Queries every calendar with no projection or filter and returns the _ID of the first
        // row. It gives -1 when the provider returns no cursor or no rows, and the finally block
        // closes the cursor even on the early return.
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        } else {
            int id = -1;
            int calendarId;
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    return calendarId;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return id;
        }
    }

    /**
     * 添加日历提醒
     *
     * @param context  上下文
     * @param calendarEvent  日程实体
     * @param callback 回调
     * @return 是否添加成功
     */
    public static boolean addCalendarEvent(Context context, CalendarEvent calendarEvent, CalendarCallback callback) {
        // A null context, a null event or an empty title returns false without touching the
        // callback; every later failure reports an error code before returning false.
        if (context == null || calendarEvent == null || TextUtils.isEmpty(calendarEvent.title)) {
            return false;
        }

        int calId = ensureCalendarAccount(context);
        if (calId < 0) {
            if (callback != null) {
                callback.onError(ERROR_NO_CALENDAR);
            }
            return false;
        }
        // A zero start means now, and a zero end becomes start plus 1800000 ms (30 minutes); start
        // 1000000 gives end 2800000. These defaults are written back into the caller's
        // CalendarEvent.
        if (calendarEvent.beginTime == 0) {
            Calendar mCalendar = Calendar.getInstance();
            calendarEvent.beginTime = mCalendar.getTimeInMillis() ;
        }
        // 默认30分钟后结束
        if (calendarEvent.endTime == 0) {
            calendarEvent.endTime = calendarEvent.beginTime + 1800000;
        }

        try {
            //事件
            ContentValues event = new ContentValues();
            // Times are epoch milliseconds, as DTSTART and DTEND expect. The provider requires a
            // time zone for events that are not all-day, so the device default ID is stored.
            event.put(CalendarContract.Events.DTSTART, calendarEvent.beginTime);
            event.put(CalendarContract.Events.DTEND, calendarEvent.endTime);
            event.put(CalendarContract.Events.TITLE, calendarEvent.title);
            event.put(CalendarContract.Events.DESCRIPTION, calendarEvent.description);
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);

            // parseId reads the last path segment of the returned row URI. A null URI throws here
            // and is caught below as ERROR_EXCEPTION.
            long eventID = ContentUris.parseId(newEvent);
            if (eventID == 0) {
                if (callback != null) {
                    callback.onError(ERROR_INSERT_EVENT);
                }
                return false;
            }

            //提醒
            ContentValues values = new ContentValues();
            // The alert fires reminderMinutes before the start; the field's default of 0 alerts at
            // the start time itself.
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values.put(CalendarContract.Reminders.MINUTES, calendarEvent.reminderMinutes);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), values);

            if (uri == null || ContentUris.parseId(uri) == 0) {
                if (callback != null) {
                    callback.onError(ERROR_INSERT_REMINDER);
                }
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(ERROR_EXCEPTION);
            }
            return false;
        }

        // onSuccess is reached only after both the event and its reminder rows were inserted.
        if (callback != null) {
            callback.onSuccess();
        }
        return true;
    }

    /**
     * 创建日历account
     */
    private static long createCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        // Describes a visible, owner-access, synced local calendar in the device's current time
        // zone.
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider accepts inserts into the calendars table only from a sync adapter, so the
        // URI carries CALLER_IS_SYNCADAPTER=true together with an account name and type.
        Uri calendarUri = Uri.parse(calendarsUri);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // Returns the new row id, or -1 when the insert yields no URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }


    /**
     * 删除日历提醒
     */
    public static void deleteCalendarEvent(Context context, CalendarEvent calendarEvent, CalendarCallback callback) {
        // Unlike the add path, invalid input here is reported through the callback as
        // ERROR_QUERY_FAILED.
        if (context == null || calendarEvent == null){
            if (callback != null) callback.onError(ERROR_QUERY_FAILED);
            return;
         }
        // Scans every event in every calendar. An event is deleted when its title equals the given
        // non-empty title and its DTSTART equals beginTime exactly, so every duplicate with that
        // title and start is removed.
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        if (cursor == null) {
            if (callback != null) {
                callback.onError(ERROR_QUERY_FAILED);
            }
            if (cursor != null) {
                cursor.close();
            }

            return;
        }
        boolean failed = false;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    long beginTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    if (!TextUtils.isEmpty(calendarEvent.title) && calendarEvent.title.equals(title) && beginTime == calendarEvent.beginTime) {
                        int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        // The first delete that removes no rows sets failed and returns. The
                        // finally block then closes the cursor and skips onSuccess, so the
                        // callback gets one result.
                        if (rows <= 0) {
                            failed = true;
                            if (callback != null) {
                                callback.onError(ERROR_DELETE_FAILED);
                            }
                            return;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // onSuccess also fires when no event matched, so a missing event is reported as
            // success.
            if (!failed && callback != null) {
                callback.onSuccess();
            }
        }
    }
   /**
    * Shared by both permission flows: each anonymous view calls back through this static field, so
    * starting a new flow replaces the presenter an earlier flow would use.
    */
   public static CheckPermissionPresenter permissionPresenter;
    /**
     * 申请程序日历的权限再执行删除日历
     */
    public static void deleteEventWithPermission(final Activity activity, final CalendarEvent calendarEvent, final CalendarCallback callback) {
        // A zero beginTime is rejected because deletion matches on the exact start time.
        if (activity == null ||calendarEvent == null|| StringUtils.isEmpty(calendarEvent.title) || calendarEvent.beginTime == 0) {
            if (callback != null){
                callback.onError(ERROR_INVALID_PARAM);
            }
        } else {
            // The permissions are requested in two steps, write first. Its grant triggers a
            // READ_CALENDAR request with the same request code 1001, and only the read grant runs
            // the deletion. A denial shows a toast and calls no callback.
            permissionPresenter = new CheckPermissionPresenter(activity, new CheckPermissionPresenter.ICheckPermissionView() {
                @Override
                public void onPermissionDeniedTip(String permission, String reason) {
                    ToastUtils.showText(activity, "提醒我需要日历权限");
                }
                @Override
                public void onPermissionGranted(String permission) {
                    if (permission == Manifest.permission.READ_CALENDAR) {
                        deleteCalendarEvent(activity, calendarEvent, callback);
                    } else if (permission == Manifest.permission.WRITE_CALENDAR){
                        permissionPresenter.checkPermission(Manifest.permission.READ_CALENDAR, 1001, "提醒我需要日历权限");
                    }
                }
            });
            permissionPresenter.checkPermission(Manifest.permission.WRITE_CALENDAR, 1001, "提醒我需要日历权限");
        }
    }
    /**
     * 申请程序日历的权限再执行添加
     */
    public static void addEventWithPermission(final Activity activity, final CalendarEvent calendarEvent, final CalendarCallback callback) {
        // A zero beginTime is rejected here even though addCalendarEvent alone would default it to
        // now.
        if (activity == null ||calendarEvent == null|| StringUtils.isEmpty(calendarEvent.title) || calendarEvent.beginTime == 0){
            if (callback != null){
                callback.onError(ERROR_INVALID_PARAM);
            }
        } else {
            permissionPresenter = new CheckPermissionPresenter(activity, new CheckPermissionPresenter.ICheckPermissionView() {
                @Override
                public void onPermissionDeniedTip(String permission, String reason) {
                       ToastUtils.showText(activity,"提醒我需要日历权限");
                }
                @Override
                public void onPermissionGranted(String permission) {
                    if (permission == Manifest.permission.READ_CALENDAR) {
                        // Even after both grants, the vivo/OPPO check must still find a readable
                        // calendar row before the event is added; otherwise
                        // ERROR_PERMISSION_DENIED is reported.
                        if (checkCalendarPermission(activity)){
                            addCalendarEvent(activity, calendarEvent, callback);
                        }else if (callback != null){
                            callback.onError(ERROR_PERMISSION_DENIED);
                        }
                    } else if (permission ==Manifest.permission.WRITE_CALENDAR){
                        permissionPresenter.checkPermission(Manifest.permission.READ_CALENDAR, 1001, "提醒我需要日历权限");
                    }
                }
            });
            permissionPresenter.checkPermission(Manifest.permission.WRITE_CALENDAR, 1001, "提醒我需要日历权限");
        }
    }

    /**
     * 判断是否存在日历提醒
     *
     * @param context 上下文
     * @param event 日程实体类
     * @return 查找到事件时，返回true
     */
    public static boolean hasCalendarEvent(Context context, CalendarEvent event) {
        // Uses the same match rule as deleteCalendarEvent: a non-empty equal title and an exact
        // DTSTART. It returns at the first match, and the finally block closes the cursor.
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    long beginTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    if (!TextUtils.isEmpty(event.title) && event.title.equals(title) && beginTime==event.beginTime) {
                        return true;
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Holder passed into the calendar calls. Times are epoch milliseconds, and reminderMinutes is
     * the alert's lead time. addCalendarEvent treats zero times as unset.
     */
    public static class CalendarEvent {
        public long beginTime;
        public long endTime;
        public String title;
        public long reminderMinutes;
        public String description;
    }

    public interface CalendarCallback {
        void onSuccess();

        /**
         * errType is one of the ERROR_ constants above.
         */
        void onError(int errType);
    }

 }
