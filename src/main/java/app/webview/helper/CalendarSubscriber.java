/*
 * Turns an event from a page into a device calendar entry or, when calendar access is refused,
 * asks for a phone number and sends it with the interface code to a marketing endpoint. subscribe
 * stores the parameters in fields that the later dialog, permission and network callbacks read, so
 * it must run first, and a second call before those callbacks finish changes what they use.
 * Outcomes reach the page as event 10 for a calendar entry, 11 for either of two accepted response
 * codes and 12 for failure. A stored flag remembers a refused system permission so later calls go
 * straight to the phone prompt.
 */
package app.webview.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.log.AppLog;
import app.reminder.event.CalendarEvent;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.velreren.net.adapter.HttpRequest;

import java.util.regex.Pattern;

import org.json.JSONObject;
import org.velreren.basecore.widget.k;
import org.velreren.context.QyContext;

/**
 * 处理手机订场的模块，处理日历和营销后台的接口
 */
public class CalendarSubscriber {
    /**
     * Preference key in the webview_sp store, set to true when the system permission result is not
     * fully granted and reset to false whenever both calendar permissions are found granted.
     */
    private static final String SP_HAS_REJECTED_CALENDAR_PERMISSSION = "SP_HAS_REJECTED_CALENDAR_PERMISSSION";
    /**
     * Preference key holding the last phone number that passed isValidPhone, used to prefill the
     * phone prompt.
     */
    private static final String SP_USER_PHONE_FOR_SUBSCRIBE = "SP_USER_PHONE_FOR_SUBSCRIBE";

    // 相关参数，H5传入的
    private String interfaceCode;

    /**
     * Not checked by checkParams, so it may be null or empty when the event is built.
     */
    private String eventTitle;

    // 开始时间
    private long startTime;
    // 结束时间
    private long endTime;
    // 提醒时间
    private long remindTime;

    /**
     * Must be non-empty for checkParams to pass; eventNote has no such check.
     */
    private String eventLocation;
    private String eventNote;

    /**
     * Used for dialogs, resources and permission checks; showPermissionDialog casts it to
     * CommonWebView, so any other Activity fails there with a ClassCastException.
     */
    private Activity activity;
    /**
     * Called without a null check on every outcome, so it must not be null.
     */
    private PageEventListener resultCallback;

    public CalendarSubscriber(Activity activity, PageEventListener callback) {
        this.activity = activity;
        resultCallback = callback;
    }

    /**
     * Matches digits 0-9 only, e.g. '123' matches and '12a' does not; a null argument would throw,
     * which isValidPhone avoids by checking first.
     */
    private static boolean isDigitsOnly(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * Builds a dialog from the text with a single phone_affirm_info button whose listener only
     * dismisses it; nothing is reported back to the page.
     */
    private void showMessageDialog(String str) {
        org.velreren.basecore.widget.dialog.h.a<org.velreren.basecore.widget.dialog.b_2, org.velreren.basecore.widget.dialog.a.a_2<org.velreren.basecore.widget.dialog.b_2>> dialogBuilder = new org.velreren.basecore.widget.dialog.b_2.a(activity);
        dialogBuilder.a(str);
        ((org.velreren.basecore.widget.dialog.a.a_2) ((org.velreren.basecore.widget.dialog.a.a_2) dialogBuilder).c(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        })).d();
    }

    /**
     * Reads code, msg and data.ruleId from the endpoint's JSON; only code decides the outcome,
     * while msg and ruleId are only logged.
     */
    private void handleResponse(JSONObject jSONObject) {
        String code = com.velreren.baselib.utils.c_2.b(jSONObject, "code");
        String msg = com.velreren.baselib.utils.c_2.b(jSONObject, "msg");
        String ruleId = com.velreren.baselib.utils.c_2.b(com.velreren.baselib.utils.c_2.a(jSONObject, "data"), "ruleId");
        AppLog.verbose("PhoneSubscribeMarketing", "onResponse # code-->", code);
        AppLog.verbose("PhoneSubscribeMarketing", "onResponse # msg-->", msg);
        AppLog.verbose("PhoneSubscribeMarketing", "onResponse # ruleId-->", ruleId);
        // A00000 and Q00382 both report event 11 with the code and differ only in the dialog
        // string; any other code reports 12 with that code and passes the failure string to k.a.
        if (com.velreren.baselib.utils.h.a((CharSequence) code, (CharSequence) "A00000")) {
            resultCallback.onPageEvent(11, code);
            showMessageDialog(activity.getResources().getString(R.string.phone_calendar_event_add_sucsess));
            return;
        } else if (com.velreren.baselib.utils.h.a((CharSequence) code, (CharSequence) "Q00382")) {
            resultCallback.onPageEvent(11, code);
            showMessageDialog(activity.getResources().getString(R.string.phone_has_subscribed));
            return;
        } else {
            resultCallback.onPageEvent(12, code);
            k.a(activity, R.string.phone_calendar_event_add_failure);
        }
    }

    /**
     * 短信通知逻辑
     */
    private void fallbackToSms() {
        AppLog.verbose("PhoneSubscribeMarketing", "走短信通知逻辑");
        // Reached when a refusal was stored earlier, when the permission result is short or not
        // fully granted, and from the deny button of the explanation dialog.
        showPhoneInputDialog();
    }

    /**
     * Runs from the phone dialog's show listener; does nothing when the activity has no focused
     * view or no input method service.
     */
    private void showSoftKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(activity.getCurrentFocus(), 2);
                inputMethodManager.toggleSoftInput(0, 2);
            }
        }
    }

    /**
     * 显示输入手机号的弹窗
     */
    private void showPhoneInputDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_phone_num, null);
        final EditText editText = (EditText) view.findViewById(R.id.phone_num_edittext);
        // A saved number is prefilled only if it is still valid, with the cursor placed after its
        // last digit; otherwise the field starts empty.
        String savedPhone = org.velreren.basecore.utils.SharedPreferencesFactory.get(QyContext.getAppContext(), SP_USER_PHONE_FOR_SUBSCRIBE, "", "webview_sp");
        if (isValidPhone(savedPhone)) {
            editText.setText(savedPhone);
            editText.requestFocus();
            editText.setSelection(savedPhone.length());
        }

        org.velreren.basecore.widget.c_2.a dialogBuilder = new org.velreren.basecore.widget.c_2.a(activity);
        dialogBuilder.a(view);
        dialogBuilder.b(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String obj = editText.getText().toString();
                // Invalid input returns without dismissing, saving or sending anything.
                if (!isValidPhone(obj)) {
                    k.a(activity, R.string.phone_phone_num_is_invalid);
                    return;
                }
                // The number is saved before the request, so it prefills the next prompt even if
                // the request then fails.
                org.velreren.basecore.utils.SharedPreferencesFactory.put(QyContext.getAppContext(), SP_USER_PHONE_FOR_SUBSCRIBE, obj, "webview_sp");
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                requestMarketingApi(obj);
            }
        });
        dialogBuilder.a(R.string.phone_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                AppLog.verbose("PhoneSubscribeMarketing", "取消输入手机号");
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        // The show listener is set before show() so the keyboard request runs once the dialog is
        // on screen.
        Dialog dialog = dialogBuilder.a();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                showSoftKeyboard(activity);
            }
        });
        dialog.show();
    }

    /**
     * Requires exactly 11 characters, all 0-9: '12345678901' passes, while the 10-digit
     * '1234567890' or the 11-character '1234567890a' fails.
     */
    private boolean isValidPhone(String str) {
        return !com.velreren.baselib.utils.h.d(str) && str.length() == 11 && isDigitsOnly(str);
    }

    /**
     * Sends a GET with interfaceCode from the last subscribe call and the typed number as the uid
     * parameter, asking for a JSONObject body.
     */
    private void requestMarketingApi(final String userPhoneInput) {
        HttpRequest.a requestBuilder = new HttpRequest.a<>();
        requestBuilder.a("https://act.vip.example/api/process.action");
        requestBuilder.a(HttpRequest.Method.GET);
        requestBuilder.b("interfaceCode", interfaceCode);
        requestBuilder.b("uid", userPhoneInput);// userPhoneInput 用户输入的手机号
        requestBuilder.a(JSONObject.class);

        HttpRequest request = requestBuilder.a();
        AppLog.verbose("PhoneSubscribeMarketing", "营销后台URL：", request.q());
        request.a(new com.velreren.net.adapter.c_2<JSONObject>() {

            @Override
            public void a(Exception exception) {
                // A transport failure reports 12 with a null code, unlike a rejected response,
                // which passes its code.
                resultCallback.onPageEvent(12, null);
                k.a(activity, R.string.phone_calendar_event_add_failure);
                AppLog.verbose("PhoneSubscribeMarketing", exception.getMessage());
            }

            public void onResponse(JSONObject response) {
                AppLog.verbose("PhoneSubscribeMarketing", "请求营销后台成功！");
                handleResponse(response);
            }
        });
    }

    /**************************************************************
     ********************** 日历部分 ***********************
     **************************************************************/

    // 日历参数检查
    private boolean checkParams() {
        // Rejects a missing activity, an empty location, any non-positive time, a start after the
        // end, or a reminder after the start; e.g. start 1000 s, end 2000 s and reminder 900 s
        // (held as milliseconds) pass, while a reminder of 1100 s fails.
        if (activity == null || TextUtils.isEmpty(eventLocation) || startTime <= 0 || endTime <= 0 || remindTime <= 0 || startTime > endTime || remindTime > startTime) {

            AppLog.verbose("PhoneSubscribeMarketing", "H5传入的参数不合法！");
            return false;
        }
        AppLog.verbose("PhoneSubscribeMarketing", "H5传入的参数合法");
        return true;
    }

    public void subscribe(String interfaceCode, String title, String startTime, String endTime, String alarmTime, String location, String description) {
        this.interfaceCode = interfaceCode;
        eventTitle = title;
        // A null or non-numeric time parses as 0, so the parameter check fails and a failure page
        // event is sent.
        this.startTime = parseTimeMillis(startTime);
        this.endTime = parseTimeMillis(endTime);
        remindTime = parseTimeMillis(alarmTime);
        eventLocation = location;
        eventNote = description;

        //1. 检查参数
        if (!checkParams()) {
            // Invalid parameters stop here before any permission or phone step, reporting 12 with
            // no code.
            k.a(activity, R.string.phone_calendar_event_add_failure);
            resultCallback.onPageEvent(12, null);
            return;
        }

        //2-1. 拥有日历权限
        if (hasCalendarPermission(activity)) {
            AppLog.verbose("PhoneSubscribeMarketing", "有日历权限");
            // Clearing the flag means that if access is later revoked, the next call shows the
            // permission dialog again instead of going straight to the phone prompt.
            org.velreren.basecore.utils.SharedPreferencesFactory.put(QyContext.getAppContext(), SP_HAS_REJECTED_CALENDAR_PERMISSSION, false, "webview_sp");
            addCalendarEvent();
            return;
        }

        //2-2. 没有日历权限，上次拒绝了权限
        boolean hasRejectedCalendarPermisson = org.velreren.basecore.utils.SharedPreferencesFactory.get(activity, SP_HAS_REJECTED_CALENDAR_PERMISSSION, false, "webview_sp");
        if (hasRejectedCalendarPermisson) {
            AppLog.verbose("PhoneSubscribeMarketing", "用户拒绝过日历权限，直接短信提醒");
            fallbackToSms();
            return;
        }

        //2-3. 没有日历权限，上次没有拒绝权限（检查到第一次申请）
        AppLog.verbose("PhoneSubscribeMarketing", "没有日历权限，弹出权限请求弹框");
        showPermissionDialog();
    }

    private boolean hasCalendarPermission(Context context) {
        AppLog.verbose("PhoneSubscribeMarketing", "首先检查日历权限");
        // Below API 23 permissions are granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (context == null) {
            return false;
        }

        // Both read and write access are needed; either one missing counts as no permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    private long parseTimeMillis(String str) {
        // Converts seconds to milliseconds, e.g. "60" gives 60000. Values above Long.MAX_VALUE /
        // 1000 wrap silently. A null or non-numeric value gives 0.
        try {
            return Long.parseLong(str) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /***********************************************************************************
     * 请求权限
     ********************************************************************************/
    private void showPermissionDialog() {
        // Shows an explanation dialog whose allow button starts the system request and whose deny
        // button goes to the phone prompt.
        org.velreren.basecore.widget.dialog.h.a<org.velreren.basecore.widget.dialog.c_2, org.velreren.basecore.widget.dialog.a.a_2<org.velreren.basecore.widget.dialog.c_2>> dialogBuilder = new org.velreren.basecore.widget.dialog.c_2.a(activity);
        dialogBuilder.c(R.string.phone_iqiyi_want_to_access_calendar);
        dialogBuilder.b(R.string.phone_iqiyi_want_to_access_calendar);
        ((org.velreren.basecore.widget.dialog.a.a_2) ((org.velreren.basecore.widget.dialog.a.a_2) ((org.velreren.basecore.widget.dialog.a.a_2) dialogBuilder).c(R.string.phone_allow_permission_request, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }

                // Results are read by index, so this order makes iArr[0] the read result and
                // iArr[1] the write result.
                String[] strArr = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
                // 弹出系统权限框
                ((CommonWebView) activity).a(100, strArr, new org.velreren.basecore.widget.ui.b_2() {
                    public void a(String[] strArr, int[] iArr, int requestCode) {
                        // Fewer than two entries in either array go to the phone prompt without
                        // storing a refusal.
                        if (strArr.length < 2 || iArr.length < 2) {
                            AppLog.verbose("PhoneSubscribeMarketing", "onRequestPermissionsResult invalid，走短信通知逻辑");
                            fallbackToSms();
                            return;
                        }
                        // Results with any other request code and two or more entries are ignored,
                        // leaving the page without an event.
                        if (requestCode == 100) {
                            // 0 is PackageManager.PERMISSION_GRANTED; both must be granted, so
                            // granting read but denying write stores a refusal.
                            if (iArr[0] == 0 && iArr[1] == 0) {
                                AppLog.verbose("PhoneSubscribeMarketing", "用户授予日历读写权限");
                                addCalendarEvent();
                            } else {
                                AppLog.verbose("PhoneSubscribeMarketing", "用户拒绝授予日历权限");
                                org.velreren.basecore.utils.SharedPreferencesFactory.put(QyContext.getAppContext(), SP_HAS_REJECTED_CALENDAR_PERMISSSION, true, "webview_sp");
                                fallbackToSms();
                            }
                        }
                    }
                });
            }
        })).a((int) R.string.phone_forBid_permission_request, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                AppLog.verbose("PhoneSubscribeMarketing", "取消权限请求");
                fallbackToSms();
            }
        })).d();
    }

    /***********************************
     ********* 添加日历事件
     *************************************/
    private void addCalendarEvent() {
        AppLog.verbose("PhoneSubscribeMarketing", "添加活动到日历-----开始");

        // Builds the event from the fields set by subscribe and hands it to CalendarUtils with a
        // callback that reports the outcome.
        CalendarEvent.Builder builder = new CalendarEvent.Builder();

        builder.setAllDay(eventTitle);
        builder.setStartTime(startTime);
        builder.setEndTime(endTime);
        builder.setAlertTime(remindTime);
        builder.setTitle(eventLocation);
        builder.setDescription(eventNote);

        CalendarEvent event = builder.build();
        AppLog.verbose("PhoneSubscribeMarketing", "待添加的CalendarEvent：", event.toString());
        CalendarUtils.addCalendarEvent(activity, event, new CalendarResultCallback() {
            @Override
            public void onResult(int i) {
                // Result 1 counts as added and reports 10; any other value shows the
                // phone_has_subscribed string and reports no page event.
                if (i == 1) {
                    AppLog.verbose("PhoneSubscribeMarketing", "添加活动到日历-----成功！");
                    showMessageDialog(activity.getResources().getString(R.string.phone_calendar_event_add_sucsess));
                    resultCallback.onPageEvent(10, null);
                    return;
                }
                AppLog.verbose("PhoneSubscribeMarketing", "已经日历预约过了！");
                showMessageDialog(activity.getResources().getString(R.string.phone_has_subscribed));
            }

            @Override
            public void onFailure(String result) {
                AppLog.verbose("PhoneSubscribeMarketing", "添加活动到日历-----失败！");
                AppLog.verbose("PhoneSubscribeMarketing", "失败信息：", result);
                // The failure string is passed with the application context here, while the other
                // failure paths pass the activity.
                resultCallback.onPageEvent(12, null);
                k.a(QyContext.getAppContext(), R.string.phone_calendar_event_add_failure);
            }
        });

    }

    /**
     * onResult with 1 is read by this class as added and any other value as already present; the
     * onFailure message is only logged.
     */
    public interface CalendarResultCallback {
        void onFailure(String str);

        void onResult(int i);
    }
}
