package com.iqiyi.pbui.lite;

import android.view.View;

/** What the SMS code boxes tell their page: all digits typed, resend asked, a box wants the keyboard. */
public interface SmsInputCallback {
    void onInputComplete();

    void onResend();

    void showKeyboard(View view);
}
