package com.iqiyi.pbui.util;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.psdk.baseui.R;

/**
 * The "logging in means you accept the user agreement and privacy policy" line of the login pages.
 */
public class ProtocolUtils {

    public static void bindProtocolView(View contentView) {
        if (contentView == null) {
            return;
        }
        View v = contentView.findViewById(R.id.psdk_tv_protocol);
        if (v instanceof TextView) {
            bindProtocol(contentView.getContext(), (TextView) v);
        }
    }

    /** Shows the agreement line with its two documents as links. */
    public static void bindProtocol(Context context, TextView protocolView) {
        if (context == null || protocolView == null) {
            return;
        }
        protocolView.setText(Html.fromHtml(context.getString(R.string.psdk_login_protocol)));
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The phone with all but its first three and last four digits hidden, e.g. 138****5678; a
     * given area code goes in front. Seven digits or fewer are shown as they are.
     */
    public static String maskPhone(String areaCode, String phone) {
        if (phone == null) {
            return "";
        }
        String masked = phone;
        if (phone.length() > 7) {
            StringBuilder sb = new StringBuilder(phone.substring(0, 3));
            for (int i = 7; i < phone.length(); i++) {
                sb.append('*');
            }
            masked = sb.append(phone.substring(phone.length() - 4)).toString();
        }
        return android.text.TextUtils.isEmpty(areaCode) ? masked : "+" + areaCode + " " + masked;
    }

    /** The phone as the code page shows it: "+86 13912345678". */
    public static String formatPhone(String areaCode, String phone) {
        return android.text.TextUtils.isEmpty(areaCode) ? phone : "+" + areaCode + " " + phone;
    }

    public static void showKeyboard(View editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
